/*
 * Simpler handler for the same package-replaced broadcast. It scans every running process's
 * package list for this app's own package. A foreground match is skipped. A match at any other
 * importance starts the launcher app, when its launch intent resolves, and clears the RMS and
 * own-push in-progress flags. Nothing is read or written about download ids or update status.
 * Every exception is caught and logged by onReceive.
 */
package com.te.mbcapps.updater.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import app.updater2.UpdatePreferences;

public class PackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                Log.d("PackageReplacedReceiver", "onReceive: PackageInformation Replaced");
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    checkRunningApps(activityManager, context);
                }
            }
        } catch (Exception e) {
            Log.e("PackageReplacedReceiver", e.getMessage());
        }
    }

    public static void checkRunningApps(ActivityManager activityManager, Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        // An empty process list is only logged, and nothing is relaunched.
        if (!runningProcesses.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo activeProcess : runningProcesses) {
                for (String activePackage : activeProcess.pkgList) {
                    Log.e("activepackage", "> " + activePackage);
                    if (context.getPackageName().equals(activePackage)) {
                        Log.e("PackageReplacedReceiver", "It is Apps Update application");
                        if (activeProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            Log.e("PackageReplacedReceiver", "Apps update is not in foreground, so relaunch");
                        } else {
                            Log.e("PackageReplacedReceiver", "Appps Update application is in foreground... Nothing to do...");
                            // continue moves on to the next package in the same process, so the
                            // relaunch below runs only for non-foreground matches.
                            continue;
                        }
                        Log.e("PackageReplacedReceiver", " openICXApp Completed");
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.tataelxsi.icx");
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            context.startActivity(launchIntent);
                        }
                        // Each flag is written only when currently true, which avoids needless
                        // preference writes.
                        if (UpdatePreferences.getInstance(context).prefs.getBoolean("isRMSUpdateInProgress", false))
                            UpdatePreferences.getInstance(context).setRmsUpdateInProgress(false);
                        if (UpdatePreferences.getInstance(context).prefs.getBoolean("isOwnPushUpdateInProgress", false))
                            UpdatePreferences.getInstance(context).setOwnPushUpdateInProgress(false);
                    } else {
                        Log.e("PackageReplacedReceiver", "Some other application");
                    }
                }
            }
        } else {
            Log.e("PackageReplacedReceiver", "Running tasks list is empty");
        }
    }
}
