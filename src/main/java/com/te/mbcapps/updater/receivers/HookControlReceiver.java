/*
 * Applies two optional extras from a control broadcast. stop_firmware_updater_upgrade is stored
 * inverted as the isFTI preference, and commit writes it synchronously. is_hook_activities_app
 * schedules a service start aimed at the firmware updater package, with 7 as the first mode
 * argument when the extra is false and 0 when it is true. Each extra is handled only when present,
 * so a broadcast may update the preference, schedule the start, do both or do neither.
 */
package com.te.mbcapps.updater.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.updater2.UpdatePreferences;
import app.updater2.Utility;

public class HookControlReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.e("HookControlReceiver", "received HookControlBroadcast");
        if (intent.hasExtra("stop_firmware_updater_upgrade")) {
            boolean stopFirmwareUpdaterUpgrade = intent.getBooleanExtra("stop_firmware_updater_upgrade", false);
            Log.e("HookControlReceiver", "is safe to upgrade Firmware Updater App: " + stopFirmwareUpdaterUpgrade);
            UpdatePreferences updatePreferences = UpdatePreferences.getInstance(context);
            // Inverted on purpose by the code: true for stop_firmware_updater_upgrade stores isFTI
            // false; the default false stores true.
            updatePreferences.editor.putBoolean("isFTI", !stopFirmwareUpdaterUpgrade);
            updatePreferences.editor.commit();
        } else {
            Log.e("HookControlReceiver", "no value");
        }

        if (intent.hasExtra("is_hook_activities_app")) {
            boolean isHookActivitiesApp = intent.getBooleanExtra("is_hook_activities_app", false);
            Log.e("HookControlReceiver", "isFTI from Hook Activities App: " + isHookActivitiesApp);

            // Both branches target the same package with identical trailing arguments and differ
            // only in the mode value, 7 versus 0.
            if (!isHookActivitiesApp) {
                Log.e("HookControlReceiver", "starting service to upgrade the Firmware Updater App");
                Log.e("HookControlReceiver", "Trying to upgrade Firmware Updater App");
                Utility.scheduleStartService(context, 7, false, true, "com.te.mbcfirmware.update", false, "", false, "", "");
            } else {
                Log.e("HookControlReceiver", "Trying to upgrade Firmware Updater App");
                Utility.scheduleStartService(context, 0, false, true, "com.te.mbcfirmware.update", false, "", false, "", "");
            }

        }
    }


}
