/*
 * Handles upgrade broadcasts in two steps. First it reads one of three extras: a JSON "Data"
 * payload naming the package, a stop_firmware_updater_upgrade flag saved as
 * isSafeToUpgradeFirmwareUpdater, or a "PackageName" extra; intents with none of them are dropped.
 * Then, for the upgrade-notification action, an App-type intent either starts an app upgrade
 * through Utility.scheduleStartService or is rejected with an update broadcast. It is rejected
 * when that package already has a download id or another upgrade is flagged as in progress. An
 * intent carrying "Location" instead resets the firmware updater's download id and starts its
 * upgrade. All flags, ids and saved values live in UpdatePreferences.
 */
package com.te.mbcapps.updater.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.updater2.UpdatePreferences;
import app.updater2.Utility;

public final class OwnNotificationReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.e("OwnNotificationReceiver", "In UpdateService");
        Log.e("OwnNotificationReceiver", "Data Received for Application update own push Notification in BroadcastReceiver");

        String action = intent.getAction();
        // Only the Data extra sets this; the other two extra branches leave it null.
        String packageName = null;
        if (intent.hasExtra("Data")) {
            try {
                JSONObject data = new JSONObject(intent.getStringExtra("Data"));
                Log.e("OwnNotificationReceiver", "Data from own notification: " + data.toString());
                // data coming from json object with key as packageName is a part of app request
                packageName = data.getString("packageName");
                Log.e("OwnNotificationReceiver", "packageName: " + packageName);
            } catch (JSONException e) {
                Log.e("OwnNotificationReceiver", "JSON exception: " + e.getMessage());
                return;
            }
        } else if (intent.hasExtra("stop_firmware_updater_upgrade")) {
            // The extra is known to be present, so the default true applies only when its value is
            // not a boolean.
            boolean isSafeToUpgradeFWUpdater = intent.getBooleanExtra("stop_firmware_updater_upgrade", true);
            Log.e("UpdateService", "received broadcast is safe to upgrade the Firmware Updater App: " + isSafeToUpgradeFWUpdater);
            UpdatePreferences updatePreferences = UpdatePreferences.getInstance(context);
            updatePreferences.editor.putBoolean("isSafeToUpgradeFirmwareUpdater", isSafeToUpgradeFWUpdater);
            updatePreferences.editor.commit();
        } else if (intent.hasExtra("PackageName")) {
            Log.e("UpdateService", "received broadcast to upgrade Firmware Updater");
        } else {
            Log.e("OwnNotificationReceiver", "No Data received");
            return;
        }

        ConcurrentHashMap<String, Long> downloadIds = UpdatePreferences.getInstance(context).getDownloadIds();
        UpdatePreferences.getInstance(context).setSerialNumber(Build.getSerial());
        // Type is compared case-insensitively, so "app" and "APP" both take this path.
        if (action.equals("com.tataelxsi.icx.upgradeNotification") && intent.getStringExtra("Type").equalsIgnoreCase("App")) {
            // The RMS progress flag is reset for every App-type upgrade notification, before the
            // in-progress checks below.
            UpdatePreferences.getInstance(context).setRmsUpdateInProgress(false);
            Log.e("OwnNotificationReceiver", "upgrade application Received from own push notification in BroadcastReceiver");
            String errorMessage = "";
            // An existing download id for the package means a download is already tracked, so the
            // request is rejected.
            if (downloadIds.containsKey(packageName)) {
                errorMessage = "download Id is: " + downloadIds.toString() + "package name is: " + packageName;
            } else if (UpdatePreferences.getInstance(context).prefs.getBoolean("isRMSUpdateInProgress", false) || UpdatePreferences.getInstance(context).prefs.getBoolean("isOwnPushUpdateInProgress", false)) {
                errorMessage = "an earlier iCX upgrade request is in progress";
            } else {
                // Marks an own-push upgrade as running before the service start is scheduled, and
                // saves the request's UUID and PackageName extras in preferences.
                UpdatePreferences.getInstance(context).setOwnPushUpdateInProgress(true);
                UpdatePreferences uuidPreferences = UpdatePreferences.getInstance(context);
                uuidPreferences.editor.putString("UUID", intent.getStringExtra("UUID"));
                uuidPreferences.editor.apply();
                UpdatePreferences packagePreferences = UpdatePreferences.getInstance(context);
                packagePreferences.editor.putString("PackageName", intent.getStringExtra("PackageName"));
                packagePreferences.editor.apply();

                // The return keeps accepted requests from reaching the rejection broadcast below.
                Utility.scheduleStartService(context, 4, false, true, packageName, true, intent.getStringExtra("UUID"), false, "", "");
                return;
            }
            Log.e("OwnNotificationReceiver", errorMessage);
            // Both rejection causes send the same "Download in progress" reason; errorMessage only
            // reaches the log.
            Utility.sendUpdateBroadcast(context, "Rejected", "Download in progress", null, true, intent.getStringExtra("UUID"), packageName);
        } else if (action.equals("com.tataelxsi.icx.upgradeNotification") && intent.hasExtra("Location")) {
            // data coming from iCX application as part of firmware updater update request
            if (downloadIds.containsKey("com.te.mbcfirmware.update")) {
                // Any earlier download id for the firmware updater is removed and the map saved
                // again before a new upgrade is started for it.
                downloadIds.remove("com.te.mbcfirmware.update");
                UpdatePreferences.getInstance(context).saveDownloadIds(downloadIds);
            }
            UpdatePreferences updatePreferences = UpdatePreferences.getInstance(context);
            // Forces the safe-to-upgrade flag to true, overriding any value stored earlier from
            // the stop extra.
            updatePreferences.editor.putBoolean("isSafeToUpgradeFirmwareUpdater", true);
            updatePreferences.editor.commit();
            Utility.scheduleStartService(context, 6, false, true, "com.te.mbcfirmware.update", false, "", true, intent.getStringExtra("Location"), intent.getStringExtra("Version"));
            Log.e("UpdateService", "starting upgrade for Firmware Updater request");
        }
    }
}
