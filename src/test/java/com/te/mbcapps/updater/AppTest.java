package com.te.mbcapps.updater;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubs.UpdateServerStub;

/** A run of the app against the stand-in server: started before each test, ended after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    UpdateServerStub server;
    AppHost host;

    @Before
    public void startApp() {
        server = UpdateServerStub.start(0);
        host = new AppHost();
        host.pointAt(server);
    }

    @After
    public void stopApp() {
        server.stop();
        AppHost.reset();
    }

    /** The server answers from this catalogue from now on. */
    void serve(String catalogue) throws Exception {
        server.stop();
        File file = File.createTempFile("catalogue", ".json");
        Files.writeString(file.toPath(), catalogue);
        server = UpdateServerStub.start(0, file);
        host.pointAt(server);
    }

    /** A mandatory system app of a catalogue. */
    static String app(String pkg, String version, String file) {
        return "{\"package\":\"" + pkg + "\",\"name\":\"" + pkg + "\",\"type\":\"1\",\"version\":\"" + version
                + "\",\"mandatory\":true,\"bundled\":false,\"description\":\"\",\"image\":\"\",\"file\":\"" + file + "\",\"lastUpdated\":1700000000}";
    }
}
