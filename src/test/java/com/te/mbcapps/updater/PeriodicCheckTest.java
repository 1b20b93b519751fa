package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.updater2.UpdatePreferences;
import app.updater2.Utility;

/** J6: the periodic check WorkManager runs: the pull-frequency rule, the list, the updates, offline listening. */
public class PeriodicCheckTest extends AppTest {
    UpdatePreferences prefs;

    @Before
    public void start() throws Exception {
        prefs = UpdatePreferences.getInstance(host.app);
        host.install("com.example.launcher", "2.3.0");
        assertTrue(Utility.authenticateWithServer(host.app));
        Utility.registerWithServer(host.app, (message, value) -> { });
        host.waitFor(prefs::isRegistrationSuccess, 20000);
    }

    @Test
    public void aDueCheckFetchesTheListAndRequestsTheUpdates() throws Exception {
        prefs.setTimeStamp(System.currentTimeMillis() - 2 * 3600000L);
        prefs.editor.putLong("periodicPullFreq", 3600000L).commit();
        Utility.schedulePeriodicCheck(host.app, 3600000L);
        host.waitFor(() -> host.downloads() == 1, 20000);
        assertTrue(prefs.getTimeStamp() > System.currentTimeMillis() - 60000);
        // the installed app whose version differs and the missing third-party ones are requested
        host.waitFor(() -> queued().contains("com.example.launcher") && queued().contains("com.example.weather"), 20000);
        assertTrue(queued().toString(), !queued().contains("com.example.settings"));
        // the server's pull frequency, 1 hour, is stored for the next check
        assertEquals(3600000L, prefs.getPeriodicPullFreq());
    }

    List<String> queued() {
        synchronized (host.updateService) {
            return new ArrayList<>(host.updateService.downloadList).stream().map(a -> a.pack).collect(Collectors.toList());
        }
    }

    @Test
    public void aRecentCheckIsNotRepeatedAndOfflineTheNetworkIsAwaited() throws Exception {
        prefs.setTimeStamp(System.currentTimeMillis() - 60000L);
        Utility.schedulePeriodicCheck(host.app, 3600000L);
        Thread.sleep(2000);
        host.waitFor(() -> true, 1000);
        assertEquals(0, host.downloads());

        prefs.setTimeStamp(-1);
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.DISCONNECTED));
        host.updateService.scheduleCheck(900000L);
        host.waitFor(() -> host.updateService.isNetworkReceiverRegistered, 20000);
    }
}
