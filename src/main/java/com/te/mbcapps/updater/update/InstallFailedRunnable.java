/*
 * Handles a failed package install. It reloads the package-to-uuid map from preferences,
 * broadcasts a failure for the package if it has a uuid, and reports status "16" to the server.
 * For bundle updates it retries by reinstalling the first pending item, counting retries in the
 * shared service.retryCount. Once three retries have been used it resets the counter, broadcasts a
 * failure for every pending package, clears the download and pending lists and posts event 7 on
 * DownloadQueue. For single-app updates nothing follows the status report.
 */
package com.te.mbcapps.updater.update;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import queue.DownloadQueue;
import app.updater2.UpdatePreferences;
import app.updater2.Utility;

public final class InstallFailedRunnable implements Runnable {
    public final UpdateSessionCallback sessionCallback;
    public final String version;
    public final String sessionPackage;
    public final Intent resultIntent;
    /**
     * Always false when SessionFinishedRunnable creates this runnable, because it only does so for
     * failed installs; the value is copied into each failure broadcast's Status extra.
     */
    public final boolean installSuccess;

    /**
     * sessionPackage is the package whose install failed and version its download version, as
     * SessionFinishedRunnable passes them.
     */
    public InstallFailedRunnable(UpdateSessionCallback sessionCallback, String sessionPackage, String version, Intent resultIntent, boolean installSuccess) {
        this.sessionCallback = sessionCallback;
        this.sessionPackage = sessionPackage;
        this.version = version;
        this.resultIntent = resultIntent;
        this.installSuccess = installSuccess;
    }

    @Override
    public void run() {
        Log.e("UpdateService", "Installation failed !!!!!!!!!!!!!!");
        UpdateService service = sessionCallback.service;
        // The map is reloaded from storage first, so the uuid lookup below uses the latest saved
        // list rather than the service's older copy.
        service.packageUuids = UpdatePreferences.getInstance(service.getApplicationContext()).getIfuList();
        if (service.packageUuids.containsKey(sessionPackage)) {
            Utility.sendUpdateBroadcast(service.getApplicationContext(), "Failed", "Installation failed", null, false, service.packageUuids.get(sessionPackage), sessionPackage);
        }
        Log.e("UpdateService", "sending failed install analytics " + service.retryCount);
        service.reportInstallStatus(sessionPackage, version, "16");
        if (service.isBundleUpdate) {
            // Example: retryCount values 0, 1 and 2 each allow one more attempt, so three
            // reinstalls are tried, and at 3 the else branch gives up. The retry installs
            // pendingList.get(0), which need not be sessionPackage.
            if (service.retryCount < 3) {
                service.retryCount++;
                if (service.pendingList.size() > 0) {
                    UpdateService.performInstallation(service, service.pendingList.get(0).packageName, service.pendingList.get(0).apkPath, service.pendingList.get(0).version);
                }
            } else {
                service.retryCount = 0;
                Log.e("UpdateService", "failed install analytics " + service.retryCount + " " + service.pendingList.toString());
                resultIntent.putExtra("Reason", 9);
                // Each pending package gets its own local broadcast with Reason 9 and the install
                // status, so receivers learn about every package dropped from the bundle, not only
                // the one that failed.
                for (int i = 0; i < service.pendingList.size(); i++) {
                    Log.e("UpdateService", "failed install analytic " + service.retryCount + " " + sessionPackage);
                    Intent failureIntent = new Intent("afterInstallReciver");
                    failureIntent.putExtra("Reason", 9);
                    failureIntent.putExtra("packageName", service.pendingList.get(i).packageName);
                    failureIntent.putExtra("Status", installSuccess);
                    LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(failureIntent);
                }
                service.downloadList.clear();
                service.pendingList.clear();
                DownloadQueue.getInstance().post(7, sessionPackage);
            }
        }
    }
}
