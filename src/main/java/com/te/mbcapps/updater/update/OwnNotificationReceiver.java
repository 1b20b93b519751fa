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
        String str = null;
        if (intent.hasExtra("Data")) {
            try {
                JSONObject obj = new JSONObject(intent.getStringExtra("Data"));
                Log.e("OwnNotificationReceiver", "Data from own notification: " + obj.toString());
                // data coming from json object with key as packageName is a part of app request
                str = obj.getString("packageName");
                Log.e("OwnNotificationReceiver", "packageName: " + str);
            } catch (JSONException e) {
                Log.e("OwnNotificationReceiver", "JSON exception: " + e.getMessage());
                return;
            }
        } else if (intent.hasExtra("stop_firmware_updater_upgrade")) {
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

        ConcurrentHashMap<String, Long> mSubscriptions = UpdatePreferences.getInstance(context).getDownloadIds();
        UpdatePreferences.getInstance(context).setSerialNumber(Build.getSerial());
        if (action.equals("com.tataelxsi.icx.upgradeNotification") && intent.getStringExtra("Type").equalsIgnoreCase("App")) {
            UpdatePreferences.getInstance(context).setRmsUpdateInProgress(false);
            Log.e("OwnNotificationReceiver", "upgrade application Received from own push notification in BroadcastReceiver");
            String errorMessage_notif = "";
            if (mSubscriptions.containsKey(str)) {
                errorMessage_notif = "download Id is: " + mSubscriptions.toString() + "package name is: " + str;
            } else if (UpdatePreferences.getInstance(context).prefs.getBoolean("isRMSUpdateInProgress", false) || UpdatePreferences.getInstance(context).prefs.getBoolean("isOwnPushUpdateInProgress", false)) {
                errorMessage_notif = "an earlier iCX upgrade request is in progress";
            } else {
                UpdatePreferences.getInstance(context).setOwnPushUpdateInProgress(true);
                UpdatePreferences uuidPreferences = UpdatePreferences.getInstance(context);
                uuidPreferences.editor.putString("UUID", intent.getStringExtra("UUID"));
                uuidPreferences.editor.apply();
                UpdatePreferences packagePreferences = UpdatePreferences.getInstance(context);
                packagePreferences.editor.putString("PackageName", intent.getStringExtra("PackageName"));
                packagePreferences.editor.apply();

                Utility.scheduleStartService(context, 4, false, true, str, true, intent.getStringExtra("UUID"), false, "", "");
                return;
            }
            Log.e("OwnNotificationReceiver", errorMessage_notif);
            Utility.sendUpdateBroadcast(context, "Rejected", "Download in progress", null, true, intent.getStringExtra("UUID"), str);
        } else if (action.equals("com.tataelxsi.icx.upgradeNotification") && intent.hasExtra("Location")) {
            // data coming from iCX application as part of firmware updater update request
            if (mSubscriptions.containsKey("com.te.mbcfirmware.update")) {
                mSubscriptions.remove("com.te.mbcfirmware.update");
                UpdatePreferences.getInstance(context).saveDownloadIds(mSubscriptions);
            }
            UpdatePreferences updatePreferences = UpdatePreferences.getInstance(context);
            updatePreferences.editor.putBoolean("isSafeToUpgradeFirmwareUpdater", true);
            updatePreferences.editor.commit();
            Utility.scheduleStartService(context, 6, false, true, "com.te.mbcfirmware.update", false, "", true, intent.getStringExtra("Location"), intent.getStringExtra("Version"));
            Log.e("UpdateService", "starting upgrade for Firmware Updater request");
        }
    }
}
