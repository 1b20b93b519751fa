/*
 * Covers the relaunch flow. An alarm broadcast starts the update service and opens
 * RelaunchConfirmationActivity, whose is_error_flag extra chooses what it shows. No flag gives the
 * launcher-updated toast and the screen finishes; "download_start" gives the update-available
 * toast with the version; "error" gives the storage screen with the settings button focused. Once
 * InstallStatusTask reports the launcher installed, the app goes home and the screen finishes.
 * open creates and starts the activity through AppHost.start; toast reads the text of the latest
 * toast.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.te.mbcapps.updater.utils.RelaunchConfirmationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.updater2.NetworkErrorToast;
import tasks.InstallStatusTask;

/** The relaunch alarm and the relaunch screen's modes, then home once the launcher is installed. */
public class RelaunchTest extends AppTest {
    /**
     * The relaunch intent started by the alarm must carry this action, so the later screens are
     * opened with it.
     */
    static final String ACTION = "com.te.mbcapps.updater.RelaunchConfirmationActivity.RELAUNCH_CONFIRMATION";

    RelaunchConfirmationActivity open(Intent intent) {
        return AppHost.start(Robolectric.buildActivity(RelaunchConfirmationActivity.class, intent));
    }

    String toast() {
        // The cast works because the latest toast is a NetworkErrorToast; its text comes from its
        // messageText view.
        return ((NetworkErrorToast) ShadowToast.getLatestToast()).messageText.getText().toString();
    }

    @Test
    public void theAlarmShowsTheLauncherUpdatedToast() throws Exception {
        host.app.sendBroadcast(new Intent("com.te.mbcapps.updater.reboot.RECEIVE"));
        shadowOf(Looper.getMainLooper()).idle();
        // The alarm's broadcast starts the service with core_type 9, then starts the relaunch
        // activity.
        assertEquals(9, host.deliverServiceStart().getIntExtra("core_type", 0));
        Intent relaunch = shadowOf(host.app).getNextStartedActivity();
        assertEquals(ACTION, relaunch.getAction());
        RelaunchConfirmationActivity screen = open(relaunch);
        assertEquals(host.app.getString(R.string.launcher_updated_header), toast());
        // With no error flag the screen only shows the toast and finishes at once.
        assertTrue(screen.isFinishing());

        open(new Intent(ACTION).putExtra("is_error_flag", "download_start").putExtra("launcher_app_version", "5.0"));
        // The launcher_app_version extra fills the header's format argument, giving the header
        // formatted with "5.0".
        assertEquals(host.app.getString(R.string.launcher_update_available_header, "5.0"), toast());
    }

    @Test
    public void theStorageErrorScreenOpensStorageSettingsAndTheInstalledLauncherGoesHome() throws Exception {
        RelaunchConfirmationActivity screen = open(new Intent(ACTION).putExtra("is_error_flag", "error"));
        // Idling runs the posted work that fills the texts and moves focus.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.app.getString(R.string.delete_apps_no_longer_txt), screen.noInternetTitle.getText().toString());
        assertEquals(host.app.getString(R.string.free_up_space_txt), screen.internetDescription.getText().toString());
        // Focus starts on the settings button, so the first key press leads to storage settings.
        assertTrue(screen.settingsButton.isFocused());

        // Run synchronously on the test thread with the launcher package, a success flag and 2; it
        // must start that package's home activity and finish the open screen.
        new InstallStatusTask(host.updateService, "net.mbcplus.tv", true, 2).run();
        Intent home = shadowOf(host.app).getNextStartedActivity();
        assertEquals("net.mbcplus.tv", home.getPackage());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());

        // A fresh screen is opened because the first one has finished.
        RelaunchConfirmationActivity again = open(new Intent(ACTION).putExtra("is_error_flag", "error"));
        shadowOf(Looper.getMainLooper()).idle();
        again.settingsButton.performClick();
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(again).getNextStartedActivity().getAction());
    }
}
