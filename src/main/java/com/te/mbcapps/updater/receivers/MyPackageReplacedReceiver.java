/*
 * Runs after this app's own package has been replaced. It walks the running processes and, for the
 * entry matching this app, finishes the bookkeeping for the update. Download ids, loaded from
 * preferences once, are shared by every iteration and changed in place. In the background path the
 * app's download id is cleared and isPackageReplaced is set. A service start is scheduled, then
 * either a success broadcast is sent or the app is relaunched, depending on preference flags.
 * Finally all remaining download ids are cleared and the launcher app is opened. In the foreground
 * path only the success broadcast is sent.
 */
package com.te.mbcapps.updater.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.updater2.UpdatePreferences;
import app.updater2.Utility;

public class MyPackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Only ACTION_MY_PACKAGE_REPLACED is handled; any exception anywhere below is caught
            // here and logged.
            if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                Log.d("MyPackageReplacedReceiver", "onReceive: PackageInformation Replaced");
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
                    if (!runningProcesses.isEmpty()) {
                        // The map is loaded once and passed to every handleRunningApps call, so
                        // removals made for one process are seen by the next.
                        ConcurrentHashMap downloadIds = UpdatePreferences.getInstance(context).getDownloadIds();
                        for (ActivityManager.RunningAppProcessInfo activeProcess : runningProcesses) {
                            handleRunningApps(activeProcess, downloadIds, context);
                        }
                    } else {
                        Log.e("MyPackageReplacedReceiver", "Running tasks list is empty");
                    }
                }
            }
        } catch (Exception e) {
            Log.e("MyPackageReplacedReceiver", e.getMessage());
        }
    }

    public static void handleRunningApps(ActivityManager.RunningAppProcessInfo activeProcess
            , ConcurrentHashMap downloadIds, Context context) {
        // A process can host several packages; only entries equal to this app's package name get
        // any work, and each match is handled independently.
        for (String activePackage : activeProcess.pkgList) {
            Log.e("active package", "> " + activePackage);
            if (context.getPackageName().equals(activePackage)) {
                Log.e("MyPackageReplacedReceiver", "It is Apps Update application");
                // -1 resets the pending update id before either path runs, whatever the process
                // importance.
                UpdatePreferences.getInstance(context).setPendingUpdateId(-1L);
                String packageName = context.getPackageName();
                boolean isCalledByNotification = UpdatePreferences.getInstance(context).prefs.getBoolean("called_by_notification", false);
                String uuid = UpdatePreferences.getInstance(context).prefs.getString("UUID", null);
                // Every importance other than IMPORTANCE_FOREGROUND, including visible or service,
                // takes the background path.
                if (activeProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.e("MyPackageReplacedReceiver", "Background Apps update");
                    // activePackage already equals this app's name here, so this branch is taken
                    // only when the app itself is installed under that package name, and it then
                    // does nothing beyond logging.
                    if (activePackage.equals("com.telekom.onetv.launcher.at")) {
                        Log.e("MyPackageReplacedReceiver", "Apps update is not in foreground, so relaunch -com.telekom.onetv.launcher.at");
                    } else {
                        //Udating the shared pref
                        clearDownloadId(context, downloadIds, packageName);
                        UpdatePreferences updatePreferences = UpdatePreferences.getInstance(context);
                        updatePreferences.editor.putBoolean("isPackageReplaced", true);
                        updatePreferences.editor.commit();

                        Log.e("MyPackageReplacedReceiver", "Background Apps update , so relaunch-->" + packageName);
                        // Scheduled before the status broadcast, with mode 1 and the first boolean
                        // set.
                        Utility.scheduleStartService(context, 1, true, false, "", false, "", false, "", "");

                        // A success broadcast needs both the called_by_notification flag and a
                        // stored UUID; otherwise a set called_by_fcm_notification flag is just
                        // reset, or, when isUpdateButtonPressed is set, the updater and then the
                        // launcher app are started.
                        if (!packageName.isEmpty() && (isCalledByNotification && uuid != null)) {
                            Utility.sendUpdateBroadcast(context, "Success", "Install Success", Utility.getAppVersionName(context, packageName), false, uuid, packageName);
                            Log.e("MyPackageReplacedReceiver", packageName + "--> upgradeStatus sent");
                            Log.e("MyPackageReplacedReceiver", "Background Apps Update application isCallByReferencetrue");
                        } else if (!packageName.isEmpty()) {
                            Log.e("MyPackageReplacedReceiver", " LaunchComponent Completed");
                            if (UpdatePreferences.getInstance(context).prefs.getBoolean("called_by_fcm_notification", false)) {
                                UpdatePreferences fcmPreferences = UpdatePreferences.getInstance(context);
                                fcmPreferences.editor.putBoolean("called_by_fcm_notification", false);
                                // apply writes asynchronously, unlike the commit calls used for
                                // the other flags.
                                fcmPreferences.editor.apply();
                            } else if (UpdatePreferences.getInstance(context).prefs.getBoolean("isUpdateButtonPressed", false)) {
                                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.te.mbcapps.updater");
                                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(launchIntent);
                                openIcxApp(context);
                            }
                        } else {
                            Log.e("MyPackageReplacedReceiver", "Package Name  " + packageName + "isCallByReference" + "-------->" + isCalledByNotification);
                        }

                        //Removing apps update key
                        if (downloadIds.size() > 0) {
                            Log.e("MyPackageReplacedReceiver", "Yes there is some other apps in which is in shared pref " + downloadIds.toString());
                            downloadIds.clear();
                            UpdatePreferences.getInstance(context).saveDownloadIds(downloadIds);
                            Log.e("MyPackageReplacedReceiver", "clearing download Id for apps updater: " + downloadIds.toString());
                            ConcurrentHashMap storedDownloadIds = UpdatePreferences.getInstance(context).getDownloadIds();
                            Log.e("MyPackageReplacedReceiver", "After clearing download Id for apps updater: " + storedDownloadIds.toString());
                        }
                        openIcxApp(context);
                    }
                } else {
                    // The foreground path never relaunches anything; it only clears the download
                    // id and reports success when the notification flag, package name and UUID are
                    // all present.
                    if (isCalledByNotification) {
                        if (packageName != null && !packageName.isEmpty() && uuid != null) {
                            //Udating the shared pref
                            clearDownloadId(context, downloadIds, packageName);
                            Utility.sendUpdateBroadcast(context, "Success", "Install Success", Utility.getAppVersionName(context, packageName), false, uuid, packageName);
                            Log.e("MyPackageReplacedReceiver", "RMS update is in foreground, so relaunch -com.te.mbcapps.updater");
                            Log.e("MyPackageReplacedReceiver", packageName + "--> upgradeStatus sent");
                        } else {
                            Log.e("MyPackageReplacedReceiver", "Package Name  " + packageName + "isCallByReference");
                        }
                    } else {
                        Log.e("MyPackageReplacedReceiver", "Not RMS update is in foreground, so relaunch -com.te.mbcapps.updater");
                    }
                }
            } else {
                Log.e("MyPackageReplacedReceiver", "Some other application");
            }
        }
    }

    /**
     * Removes and persists only when the key exists, so a missing id causes no write.
     */
    public static void clearDownloadId(Context context, ConcurrentHashMap downloadIds, String packageName) {
        if (downloadIds.containsKey(packageName)) {
            downloadIds.remove(packageName);
            UpdatePreferences.getInstance(context).saveDownloadIds(downloadIds);
            Log.e("MyPackageReplacedReceiver", "clearing download Id for apps updater in background: " + downloadIds.toString());
        }
    }

    /**
     * Starts the launcher app when its launch intent resolves, or skips it when it does not, then
     * resets the RMS and own-push in-progress flags, writing each only if it is currently true.
     */
    public static void openIcxApp(Context context) {
        Log.e("MyPackageReplacedReceiver", " openICXApp Completed");
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage("com.tataelxsi.icx");
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        }
        if (UpdatePreferences.getInstance(context).prefs.getBoolean("isRMSUpdateInProgress", false))
            UpdatePreferences.getInstance(context).setRmsUpdateInProgress(false);

        if (UpdatePreferences.getInstance(context).prefs.getBoolean("isOwnPushUpdateInProgress", false))
            UpdatePreferences.getInstance(context).setOwnPushUpdateInProgress(false);
    }
}
