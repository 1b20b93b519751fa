/*
 * Base for the app tests. Before each test it starts a server, builds an AppHost pointed at it and
 * records every afterInstallReciver local broadcast. After each test it stops the server and
 * resets the host. Helpers sign the device in, look up the server's status reports, swap in a new
 * catalogue and build catalogue entries.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.updater2.UpdatePreferences;
import app.updater2.Utility;

import stubs.UpdateServerStub;

/** A run of the app against the stand-in server: started before each test, ended after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    UpdateServerStub server;
    AppHost host;
    UpdatePreferences prefs;
    /** The app's "afterInstallReciver" broadcasts, as "package:Status:Reason". */
    final List<String> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startApp() {
        // Port 0 lets the system choose a free port.
        server = UpdateServerStub.start(0);
        host = new AppHost();
        host.pointAt(server);
        prefs = UpdatePreferences.getInstance(host.app);
        // Only broadcasts sent through LocalBroadcastManager are recorded. A missing Status reads
        // as false and a missing Reason as 0.
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("packageName") + ":" + intent.getBooleanExtra("Status", false)
                        + ":" + intent.getIntExtra("Reason", 0));
            }
        }, new IntentFilter("afterInstallReciver"));
    }

    /** The device signs in and registers, as an earlier run of the app left it. */
    void signIn() throws InterruptedException {
        // Authentication must succeed at once. The registration callback is ignored, so its
        // completion is seen only through isRegistrationSuccess.
        assertTrue(Utility.authenticateWithServer(host.app));
        Utility.registerWithServer(host.app, (message, value) -> { });
        host.waitFor(prefs::isRegistrationSuccess, 20000);
    }

    /** Whether the server has had this status report, as "package:status". */
    boolean reported(String report) {
        // Holding the list's lock keeps the server thread from adding a report while the stream
        // walks the list.
        synchronized (server.statusReports) {
            return server.statusReports.stream().anyMatch(r -> report.equals(r.get("packageName") + ":" + r.get("packageStatus")));
        }
    }

    @After
    public void stopApp() {
        server.stop();
        AppHost.reset();
    }

    /** The server answers from this catalogue from now on. */
    void serve(String catalogue) throws Exception {
        // A new server starts on the catalogue file, on a new port, so pointAt has to run again.
        server.stop();
        File file = File.createTempFile("catalogue", ".json");
        Files.writeString(file.toPath(), catalogue);
        server = UpdateServerStub.start(0, file);
        host.pointAt(server);
    }

    /** A mandatory system app of a catalogue. */
    static String app(String pkg, String version, String file) {
        // Every entry is type 1, mandatory and not bundled, with an empty description and image.
        // pkg serves as both package and name.
        return "{\"package\":\"" + pkg + "\",\"name\":\"" + pkg + "\",\"type\":\"1\",\"version\":\"" + version
                + "\",\"mandatory\":true,\"bundled\":false,\"description\":\"\",\"image\":\"\",\"file\":\"" + file + "\",\"lastUpdated\":1700000000}";
    }
}
