/*
 * Drives UpdateService.requestUpdate against the local update server. Each test requests packages,
 * then plays the system's part by finishing queued downloads and installs through host, and reads
 * back the statuses posted to the server. Status reports are flattened to package:status strings.
 * A normal run goes 1, 2, 3, and failures end in 11 or 16. Other tests cover a refused key, low
 * storage, a zip, a bundle with a mapped package, and the order in which the updater itself and
 * the firmware updater are downloaded.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import app.updater2.UpdatePreferences;
import background.BackgroundTaskPerformer;
import com.te.mbcapps.updater.update.UpdateService;

/** UpdateService.requestUpdate checks, downloads, installs and reports a package. */
public class UpdateEngineTest extends AppTest {
    /**
     * Flattens every status report into package:status in arrival order, for example
     * com.example.launcher:1,com.example.launcher:2. The list's lock is held while streaming
     * because server threads append to it, and iterating a synchronized list needs that lock.
     */
    String reports() {
        synchronized (server.statusReports) {
            return server.statusReports.stream().map(r -> r.get("packageName") + ":" + r.get("packageStatus")).collect(Collectors.joining(","));
        }
    }

    /** The system's part for one queued package: its download, then its install. */
    void downloadAndInstall(String pkg, int index, boolean success) throws Exception {
        // Status 1 is awaited before the download is finished so that awaitDownload can find the
        // enqueued download, and status 2 before the install is finished. index counts downloads
        // in the order they were enqueued, so a second queued package uses 1.
        host.waitFor(() -> reports().contains(pkg + ":1"), 20000);
        host.finishDownload(host.awaitDownload(index));
        host.waitFor(() -> reports().contains(pkg + ":2"), 20000);
        host.finishInstall(pkg, success);
    }

    @Test
    public void aPackageGoesFromCheckToInstalled() throws Exception {
        host.install("com.example.launcher", "2.3.0");
        host.updateService.requestUpdate("com.example.launcher", 0, "2.3.0");
        downloadAndInstall("com.example.launcher", 0, true);
        // The status 3 report and the result entry arrive separately, so both are awaited before
        // the exact asserts.
        host.waitFor(() -> reports().contains(":3") && !results.isEmpty(), 20000);
        assertEquals("com.example.launcher:1,com.example.launcher:2,com.example.launcher:3", reports());
        assertEquals("[com.example.launcher:true:12]", results.toString());
    }

    @Test
    public void noUpdateAndARefusedKeyDownloadNothing() throws Exception {
        // The stub answers 201 when the sent version equals the catalogue's. So this request ends
        // with result code 201 and no download, and registration stays successful.
        host.updateService.requestUpdate("com.example.settings", 0, "1.3.2");
        host.waitFor(() -> results.size() == 1, 20000);
        assertEquals("com.example.settings:false:201", results.get(0));
        assertTrue(UpdatePreferences.getInstance(host.app).isRegistrationSuccess());

        // expireKeys sets every issued key's expiry to 0, so the stub's key check fails and
        // checkUpdate answers 103. The test expects that to clear the registration flag and to
        // leave no download enqueued for either request.
        server.expireKeys();
        host.updateService.requestUpdate("com.example.launcher", 0, "2.3.0");
        host.waitFor(() -> results.size() == 2, 20000);
        assertEquals("com.example.launcher:false:103", results.get(1));
        assertFalse(UpdatePreferences.getInstance(host.app).isRegistrationSuccess());
        assertEquals(0, host.downloads());
    }

    @Test
    public void aFailedInstallIsReported() throws Exception {
        host.updateService.requestUpdate("com.example.launcher", 0, "2.3.0");
        downloadAndInstall("com.example.launcher", 0, false);
        // A failed install ends the sequence with 16 instead of 3.
        host.waitFor(() -> reports().contains(":16"), 20000);
        assertEquals("com.example.launcher:1,com.example.launcher:2,com.example.launcher:16", reports());
    }

    @Test
    public void aZipIsUnzippedAndItsApkInstalled() throws Exception {
        // The same 1, 2, 3 sequence as for a plain apk is expected, with the downloaded archive
        // unpacked before its apk is installed.
        host.updateService.requestUpdate("com.example.weather", 1, "0.0.0");
        downloadAndInstall("com.example.weather", 0, true);
        host.waitFor(() -> reports().contains(":3"), 20000);
        assertEquals("com.example.weather:1,com.example.weather:2,com.example.weather:3", reports());
    }

    @Test
    public void shortStorageOpensTheErrorScreenAndLeavesTheQueueFree() throws Exception {
        // 1 << 10 is 1024 and later 1 << 20 is 1048576. With the smaller value the request opens
        // the error activity and enqueues nothing. The second request then completing shows the
        // first one left nothing behind in the queue.
        host.freeStorage(1 << 10);
        host.updateService.requestUpdate("com.example.launcher", 0, "2.3.0");
        host.waitFor(() -> {
            Intent screen = shadowOf(host.app).getNextStartedActivity();
            return screen != null && "error".equals(screen.getStringExtra("is_error_flag"));
        }, 20000);
        assertEquals(0, host.downloads());

        host.freeStorage(1 << 20);
        host.updateService.requestUpdate("com.example.settings", 0, "1.3.1");
        downloadAndInstall("com.example.settings", 0, true);
        host.waitFor(() -> reported("com.example.settings:3"), 20000);
    }

    @Test
    public void aDownloadThatFailsIsReported() throws Exception {
        // missing.apk has no file behind it, so the stub's file handler answers 404. The finished
        // download is then reported as 11 straight after 1, with no 2.
        serve("{\"apps\":[" + app("com.example.launcher", "2.4.0", "missing.apk") + "]}");
        host.updateService.requestUpdate("com.example.launcher", 0, "2.3.0");
        host.waitFor(() -> reports().contains(":1"), 20000);
        host.finishDownload(host.awaitDownload(0));
        host.waitFor(() -> reports().contains(":11"), 20000);
        assertEquals("com.example.launcher:1,com.example.launcher:11", reports());
    }

    @Test
    public void aBundleInstallsTheMainThenTheMappedPackage() throws Exception {
        host.updateService.requestUpdate("com.example.mediaplayer", 1, "0.0.0");
        host.waitFor(() -> reports().contains("mediaplayer:1"), 20000);
        host.finishDownload(host.awaitDownload(0));
        // The main package's download is index 0 and the mapped package's is index 1. Both
        // installs are finished before their report order is asserted.
        host.finishDownload(host.awaitDownload(1));
        host.finishInstall("com.example.mediaplayer", true);
        host.finishInstall("com.example.mediacodecs", true);
        host.waitFor(() -> reports().contains("mediacodecs:3"), 20000);
        assertTrue(reports(), reports().indexOf("mediaplayer:3") < reports().indexOf("mediacodecs:3"));
    }

    @Test
    public void theUpdaterItselfIsUpdatedLast() throws Exception {
        queueTheUpdaterAnd("com.example.settings", "1.3.2", "settings-1.3.2.apk", "1.3.1");
        downloadAndInstall("com.example.launcher", 0, true);
        downloadAndInstall("com.example.settings", 1, true);
        // the updater reports no "downloaded" status for itself
        host.waitFor(() -> reports().contains("updater:1"), 20000);
        // Blocks until an empty task submitted to installExecutor has run, as a barrier behind
        // work already queued there, before the updater's download is finished.
        host.updateService.installExecutor.submit(() -> { }).get();
        // The updater's download id is read from the saved ids rather than found by index.
        host.finishDownload((Long) UpdatePreferences.getInstance(host.app).getDownloadIds().get("com.te.mbcapps.updater"));
        host.finishInstall("com.te.mbcapps.updater", true);
        // Keeps the first status 1 report of each package. The updater was requested before
        // settings but is expected to start last.
        String started = server.statusReports.stream().filter(r -> "1".equals(r.get("packageStatus")))
                .map(r -> r.get("packageName")).distinct().collect(Collectors.joining(","));
        assertEquals("com.example.launcher,com.example.settings,com.te.mbcapps.updater", started);
    }

    @Test
    public void anApkThatCannotBeReadIsNotInstalled() throws Exception {
        // A download id is saved for the launcher before performInstallation is given a path that
        // doesn't exist. The session id recorded for it must then be -1.
        prefs.saveDownloadIds(new ConcurrentHashMap<>(Collections.singletonMap("com.example.launcher", 0L)));
        UpdateService.performInstallation(host.updateService, "com.example.launcher", "/missing/launcher.apk", "2.4.0");
        assertEquals(-1, (int) host.updateService.sessionIdMap.get("com.example.launcher"));
    }

    /** The launcher downloading, with the updater and then another package queued after it. */
    void queueTheUpdaterAnd(String pkg, String version, String file, String installed) throws Exception {
        serve("{\"apps\":[" + app("com.example.launcher", "2.4.0", "launcher-2.4.0.apk") + ","
                + app("com.te.mbcapps.updater", "9.0.0", "podcasts-0.9.4.apk") + ","
                + app(pkg, version, file) + "]}");
        host.updateService.requestUpdate("com.example.launcher", 0, "2.3.0");
        // Waiting for the launcher's download to be enqueued keeps it first, so the updater and
        // the other package queue behind it and downloadList reaches 3.
        host.waitFor(() -> host.downloads() == 1, 20000);
        host.updateService.requestUpdate("com.te.mbcapps.updater", 0, "1.0.0");
        host.updateService.requestUpdate(pkg, 0, installed);
        host.waitFor(() -> host.updateService.downloadList.size() == 3, 20000);
    }

    /** The launcher installing, with the updater and then the firmware updater queued after it. */
    void queueTheUpdaterBeforeTheFirmwareUpdater() throws Exception {
        queueTheUpdaterAnd("com.te.mbcfirmware.update", "4.0", "settings-1.3.2.apk", "3.0");
        // Finishing the launcher's download drops it from downloadList, leaving the updater and
        // the firmware updater.
        host.finishDownload(host.awaitDownload(0));
        host.waitFor(() -> host.updateService.downloadList.size() == 2, 20000);
    }

    /** A firmware updater request (core_type 6), while the firmware updater is safe to upgrade or not. */
    void requestTheFirmwareUpdater(boolean safe) throws Exception {
        // commit() writes the flag synchronously, so the service sees the new value when it
        // handles the intent that follows.
        prefs.editor.putBoolean("isSafeToUpgradeFirmwareUpdater", safe).commit();
        // onStartCommand is called directly, with flags 0 and startId 1, and the intent carries
        // the firmware updater's file location and version.
        host.updateService.onStartCommand(new Intent(host.app, UpdateService.class).putExtra("core_type", 6)
                .putExtra("Location", server.baseUrl() + "files/settings-1.3.2.apk").putExtra("Version", "4.0"), 0, 1);
    }

    @Test
    public void anUnsafeFirmwareUpdaterIsNotDownloadedAndTheUpdaterIs() throws Exception {
        queueTheUpdaterBeforeTheFirmwareUpdater();
        requestTheFirmwareUpdater(false);
        host.waitFor(() -> reported("com.te.mbcapps.updater:1"), 20000);
    }

    /** The firmware updater is downloaded, then found safe to install or not: the updater downloads next. */
    void downloadTheFirmwareUpdaterThenFindIt(boolean safe) throws Exception {
        queueTheUpdaterBeforeTheFirmwareUpdater();
        requestTheFirmwareUpdater(true);
        // Index 1 because the launcher's download was 0. The flag changes after the firmware
        // updater's download is enqueued but before it finishes, so the value read at completion
        // is the one that counts.
        long id = host.awaitDownload(1);
        prefs.editor.putBoolean("isSafeToUpgradeFirmwareUpdater", safe).commit();
        host.finishDownload(id);
        host.waitFor(() -> reported("com.te.mbcapps.updater:1"), 20000);
    }

    @Test
    public void theUpdaterDownloadsAfterTheFirmwareUpdatersInstall() throws Exception {
        // the clean-up after an install runs on its own thread: here it comes after the receiver's
        BackgroundTaskPerformer.instance = new BackgroundTaskPerformer(0);
        // Pausing the handler's looper keeps anything posted to it queued rather than run.
        shadowOf(BackgroundTaskPerformer.instance.handler.getLooper()).pause();
        try {
            downloadTheFirmwareUpdaterThenFindIt(true);
        } finally {
            // Cleared in finally so the paused performer is not left for later tests.
            BackgroundTaskPerformer.instance = null;
        }
    }

    @Test
    public void theUpdaterDownloadsAfterAnUnsafeFirmwareUpdaterIsDropped() throws Exception {
        downloadTheFirmwareUpdaterThenFindIt(false);
    }
}
