/*
 * Starts updates with no screen open, by sending the broadcasts the system or other apps would
 * send and idling the main looper after each through send. It covers the own-push notification
 * with App and Firmware types, HookControlReceiver, the package-replaced broadcast after the
 * updater's own update, and network recovery after an update that found no network. Each case
 * checks the core_type of the service start it causes, the status broadcasts, the DownloadManager
 * request, or what the server recorded.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.te.mbcapps.updater.receivers.HookControlReceiver;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/** Updates that start without the screen: own push, hook control, self-update, network and iCX. */
public class SystemEventsTest extends AppTest {
    void send(Intent intent) {
        host.app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownPushRequestsAnAppAndTheFirmwareUpdatersDownload() throws Exception {
        // The broadcast permission is granted before sending, as in both own-push tests.
        shadowOf(host.app).grantPermissions("com.tataelxsi.icx.BROADCAST_PERMISSION");
        // The App type names its package inside the Data JSON, not in a PackageName extra.
        send(new Intent("com.tataelxsi.icx.upgradeNotification").putExtra("Type", "App").putExtra("UUID", "uuid-7")
                .putExtra("Data", "{\"packageName\":\"com.example.launcher\"}"));
        // An accepted App push starts the service with core_type 4 and answers exactly once, with
        // Accepted.
        assertEquals(4, host.deliverServiceStart().getIntExtra("core_type", 0));
        assertEquals(Collections.singletonList("Accepted:uuid-7"), host.statusBroadcasts("com.tataelxsi.icx.upgradeNotificationStatus"));

        // A file the server serves; the firmware download must use this location unchanged.
        String location = server.baseUrl() + "files/settings-1.3.2.apk";
        send(new Intent("com.tataelxsi.icx.upgradeNotification").putExtra("Type", "Firmware").putExtra("PackageName", "com.te.mbcfirmware.update")
                .putExtra("Location", location).putExtra("Version", "4.0"));
        Intent firmware = host.deliverServiceStart();
        assertEquals(6, firmware.getIntExtra("core_type", 0));
        DownloadManager manager = (DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is stored under the firmware package only after the request is made; the
        // check reads back that request's URI.
        host.waitFor(() -> prefs.getDownloadIds().containsKey("com.te.mbcfirmware.update"), 20000);
        long id = (Long) prefs.getDownloadIds().get("com.te.mbcfirmware.update");
        assertEquals(location, shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
    }

    @Test
    public void ownPushDataWithoutAPackageNameIsDropped() {
        shadowOf(host.app).grantPermissions("com.tataelxsi.icx.BROADCAST_PERMISSION");
        // With no packageName in Data, the push is dropped with no status broadcast at all, not
        // even Rejected.
        send(new Intent("com.tataelxsi.icx.upgradeNotification").putExtra("Type", "App").putExtra("UUID", "uuid-8").putExtra("Data", "{}"));
        assertTrue(host.statusBroadcasts("com.tataelxsi.icx.upgradeNotificationStatus").isEmpty());
    }

    @Test
    public void hookControlStoresTheFtiFlagAndUpdatesTheFirmwareUpdater() throws Exception {
        host.install("com.te.mbcfirmware.update", "1.0");
        // An explicit component, so the intent reaches only HookControlReceiver.
        send(new Intent().setComponent(new ComponentName(host.app, HookControlReceiver.class))
                .putExtra("stop_firmware_updater_upgrade", false).putExtra("is_hook_activities_app", false));
        // The broadcast must set isFti and then start the service with core_type 7, which leads to
        // the firmware updater's result entry.
        assertTrue(prefs.isFti());
        assertEquals(7, host.deliverServiceStart().getIntExtra("core_type", 0));
        host.waitFor(() -> results.contains("com.te.mbcfirmware.update:false:107"), 20000);
    }

    @Test
    public void afterItsOwnUpdateTheUpdaterSignsInReportsAndAnswersTheRequester() throws Exception {
        // Prefs are set to the state left by an own update that a notification requested: the
        // updater's package, the requester's UUID and both in-progress flags.
        prefs.editor.putString("packageName", "com.te.mbcapps.updater").putString("UUID", "uuid-9")
                .putBoolean("called_by_notification", true).putBoolean("isRMSUpdateInProgress", true).commit();
        ConcurrentHashMap<String, Long> ids = new ConcurrentHashMap<>();
        ids.put("com.te.mbcapps.updater", 4L);
        // A pending download id for the updater itself, which must be cleared once the update has
        // been applied.
        prefs.saveDownloadIds(ids);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(host.app.getPackageName(), 1, new String[] {host.app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        // The shadow ActivityManager reports this app's process as running at service importance
        // while the broadcast is handled.
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        send(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(Collections.singletonList("Success:uuid-9"), host.statusBroadcasts("com.tataelxsi.icx.upgradeStatus"));
        assertTrue(prefs.getDownloadIds().isEmpty());
        // After answering Success and clearing the ids, the updater starts its service with
        // core_type 1.
        assertEquals(1, host.deliverServiceStart().getIntExtra("core_type", 0));
        host.waitFor(() -> server.statusReports.size() == 1, 20000);
        // The second report comes only after main-looper time passes, so two seconds are run
        // between the two waits; packageStatus "2" must come before "3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.waitFor(() -> server.statusReports.size() == 2, 20000);
        assertEquals("2", server.statusReports.get(0).get("packageStatus"));
        assertEquals("3", server.statusReports.get(1).get("packageStatus"));
    }

    @Test
    public void networkBackChecksForUpdatesAndAReplacedIcxIsRequested() throws Exception {
        host.install("com.example.launcher", "2.3.0");
        signIn();
        prefs.setTimeStamp(System.currentTimeMillis() - 2 * 3600000L);
        host.network(false);
        // Offline, requestUpdate cannot proceed and registers a network receiver instead, which
        // the wait observes.
        host.updateService.requestUpdate("com.example.launcher", 0, "2.3.0");
        host.waitFor(() -> host.updateService.isNetworkReceiverRegistered, 20000);

        host.network(true);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The returning network runs delayed main-thread work. A check due 2 hours after the last
        // one starts the download, and the receiver is unregistered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.waitFor(() -> host.downloads() == 1, 20000);
        assertFalse(host.updateService.isNetworkReceiverRegistered);

        host.install("com.tataelxsi.icx", "3.0");
        // A PACKAGE_REPLACED broadcast naming that package, installed at 3.0, must lead to a
        // result entry for it.
        send(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.tataelxsi.icx")));
        host.waitFor(() -> results.contains("com.tataelxsi.icx:false:107"), 20000);
    }

    @Test
    public void networkBackWithTheListRefusedStillSchedulesTheNextCheck() throws Exception {
        host.install("com.example.launcher", "2.3.0");
        signIn();
        // The last check was 3 hours ago and the stored frequency is 2 hours, so the check is due
        // when the network returns.
        prefs.setTimeStamp(System.currentTimeMillis() - 3 * 3600000L);
        prefs.editor.putLong("periodicPullFreq", 2 * 3600000L).commit();
        host.network(false);
        host.updateService.requestUpdate("com.example.launcher", 0, "2.3.0");
        host.waitFor(() -> host.updateService.isNetworkReceiverRegistered, 20000);

        // the server answers with an error status: the next check comes at the default hour
        prefs.editor.putString("serverIP", server.baseUrl() + "gone/").commit();
        host.network(true);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Even with the list refused, the next check is scheduled and the frequency falls from 2
        // hours to 3600000 ms.
        host.waitFor(() -> prefs.getPeriodicPullFreq() == 3600000L, 20000);
    }
}
