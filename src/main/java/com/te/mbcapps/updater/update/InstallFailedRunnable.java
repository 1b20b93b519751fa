package com.te.mbcapps.updater.update;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import queue.DownloadQueue;
import app.updater2.UpdatePreferences;
import app.updater2.Utility;

/**
 * Handles a failed install. It reports the failure and, for bundle updates, retries the head of
 * the pending list before abandoning the whole bundle.
 */
public final class InstallFailedRunnable implements Runnable {
    public final UpdateSessionCallback service;
    public final String appName;
    public final String sessionPackage;
    public final Intent resultIntent;
    public final boolean installSuccess;

    /**
     * Argument order is (package, appName). SessionFinishedRunnable passes the download version
     * second, so appName holds that version string.
     */
    public InstallFailedRunnable(UpdateSessionCallback service, String sessionPackage, String appName, Intent resultIntent, boolean installSuccess) {
        this.service = service;
        this.sessionPackage = sessionPackage;
        this.appName = appName;
        this.resultIntent = resultIntent;
        this.installSuccess = installSuccess;
    }

    @Override
    public void run() {
        UpdateSessionCallback listener = service;
        String sessionPackage = this.sessionPackage;
        String appName = this.appName;
        Intent intent = resultIntent;
        boolean installSuccess = this.installSuccess;
        Log.e("UpdateService", "Installation failed !!!!!!!!!!!!!!");
        UpdateService sv = listener.service;
        // Replaces the in-memory map with the stored list before the check below.
        sv.packageVersions = UpdatePreferences.getInstance(sv.getApplicationContext()).getIfuList();
        if (sv.packageVersions.containsKey(sessionPackage)) {
            Utility.sendUpdateBroadcast(sv.getApplicationContext(), "Failed", "Installation failed", null, false, sv.packageVersions.get(sessionPackage), sessionPackage);
        }
        Log.e("UpdateService", "sending failed install analytics " + sv.retryCount);
        sv.reportInstallStatus(sessionPackage, appName, "16");
        // For single-app updates nothing more happens here; SessionFinishedRunnable starts the
        // next download.
        if (sv.isBundleUpdate) {
            // retryCount is shared across the service, not kept per package. Counts 0, 1 and 2
            // allow three retries, and the fourth consecutive failure lands in the else branch and
            // resets it.
            if (sv.retryCount < 3) {
                sv.retryCount++;
                if (sv.pendingList.size() > 0) {
                    // Failed packages are not removed from pendingList, so the head may be the
                    // package that just failed.
                    UpdateService.performInstallation(sv, sv.pendingList.get(0).packageName, sv.pendingList.get(0).apkPath, sv.pendingList.get(0).version);
                }
            } else {
                sv.retryCount = 0;
                Log.e("UpdateService", "failed install analytics " + sv.retryCount + " " + sv.pendingList.toString());
                intent.putExtra("Reason", 9);
                // Sends one broadcast per pending package, each with Reason 9 and the failed
                // status.
                for (int i = 0; i < sv.pendingList.size(); i++) {
                    Log.e("UpdateService", "failed install analytic " + sv.retryCount + " " + sessionPackage);
                    Intent intent1 = new Intent("afterInstallReciver");
                    intent1.putExtra("Reason", 9);
                    intent1.putExtra("packageName", sv.pendingList.get(i).packageName);
                    intent1.putExtra("Status", installSuccess);
                    LocalBroadcastManager.getInstance(sv.getApplicationContext()).sendBroadcast(intent1);
                }
                // Clearing both lists and enqueuing event 7 ends the bundle.
                sv.downloadList.clear();
                sv.pendingList.clear();
                DownloadQueue.getInstance().post(7, sessionPackage);
            }
        }
    }
}
