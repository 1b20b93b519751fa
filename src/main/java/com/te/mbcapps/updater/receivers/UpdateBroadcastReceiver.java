/*
 * Receives update broadcasts and, after admission checks, hands the request to
 * Utility.scheduleStartService. An upgrade action is rejected with a Rejected reply broadcast when
 * its package already has a download id or when either in-progress flag in the preferences is set;
 * otherwise the external request is marked as in progress. Any other action clears the own-push
 * flag instead. Both paths record the device serial first, then store the UUID and package name
 * before scheduling.
 */
package com.te.mbcapps.updater.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import app.updater2.UpdatePreferences;
import app.updater2.Utility;

/**
 * A broadcast receiver to listen for the intent from the external app for application update, and
 * it trigger the application start update process.
 *
 * @see Utility
 */
public class UpdateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.e("UpdateBroadcastReceiver", "Data Received for Application update from External App in BroadcastReceiver");

        final String action = intent.getAction();
        // Runs for every action before any check, so the serial is stored even when the request is
        // later rejected.
        UpdatePreferences.getInstance(context).setSerialNumber(Build.getSerial());

        int requestFrom;
        if (action.equals("com.tataelxsi.icx.upgradeApplication")) {
            Log.e("UpdateBroadcastReceiver", "upgrade application Received from External App in BroadcastReceiver");
            final ConcurrentHashMap<String, Long> downloadIds = UpdatePreferences.getInstance(context).getDownloadIds();
            final String packageName = intent.getStringExtra("PackageName");
            // A missing package name ends the broadcast silently, with no reply and no flag set.
            if (packageName == null) {
                return;
            }
            if (downloadIds.containsKey(packageName)) {
                final String message = "download Id is: " + downloadIds.toString() + "package name is: " + packageName;
                Log.e("UpdateBroadcastReceiver", message);
                Utility.sendUpdateBroadcast(context, "Rejected", "Download in progress", null, true, intent.getStringExtra("UUID"), packageName);
                return;
            }
            // Both flags are read from the raw preferences with a false default, so a device that
            // never set them accepts its first request.
            if (UpdatePreferences.getInstance(context).prefs.getBoolean("isRMSUpdateInProgress", false) ||
                    UpdatePreferences.getInstance(context).prefs.getBoolean("isOwnPushUpdateInProgress", false)) {
                final String message = "an earlier iCX upgrade request is in progress";
                Log.e("UpdateBroadcastReceiver", message);
                Utility.sendUpdateBroadcast(context, "Rejected", "Download in progress", null, true, intent.getStringExtra("UUID"), packageName);
                return;
            }
            // Set before scheduling, so a second upgrade broadcast arriving meanwhile hits the
            // check above and is rejected.
            UpdatePreferences.getInstance(context).setRmsUpdateInProgress(true);
            // request coming from an external app
            requestFrom = 3;
        } else {
            Log.e("UpdateBroadcastReceiver", "FTI REQUEST Called-->");
            UpdatePreferences.getInstance(context).setOwnPushUpdateInProgress(false);
            // FTI request
            requestFrom = 5;
        }
        launchUpdate(context, intent, requestFrom);
    }

    /**
     * Public and static so other callers can start the same flow. The values are saved with apply,
     * which writes asynchronously, and the schedule call takes the package name and UUID from the
     * intent, not from the stored values.
     */
    public static void launchUpdate(Context context, Intent intent, int requestFrom) {
        final UpdatePreferences uuidPreferences = UpdatePreferences.getInstance(context);
        final String uuid = intent.getStringExtra("UUID");
        uuidPreferences.editor.putString("UUID", uuid);
        uuidPreferences.editor.apply();
        final UpdatePreferences packagePreferences = UpdatePreferences.getInstance(context);
        final String packageName = intent.getStringExtra("PackageName");
        packagePreferences.editor.putString("PackageName", packageName);
        packagePreferences.editor.apply();
        Utility.scheduleStartService(context, requestFrom, false, true, intent.getStringExtra("PackageName"), true, intent.getStringExtra("UUID"), false, "", "");
    }
}
