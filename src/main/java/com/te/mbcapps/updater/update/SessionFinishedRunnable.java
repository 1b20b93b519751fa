/*
 * Handles the end of one install session on the service's install executor. It maps the session id
 * back to the package and version recorded for it, and acts only if sessionIdMap still holds that
 * same id for the package; that entry is removed once matched. A failure is passed to
 * InstallFailedRunnable on the download executor. A success is reported to the server and
 * announced, and for two hard-coded packages it also schedules delayed follow-up tasks. Both
 * outcomes remove the package from downloadList and send a local "afterInstallReciver" broadcast.
 * Afterwards a successful bundle install moves on to the next pending item, while a single-app
 * update starts the next download.
 */
package com.te.mbcapps.updater.update;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.te.mbcapps.updater.R;

import java.util.Iterator;

import callbacks.StatusReportLogger;
import queue.DownloadQueue;
import tasks.InstallStatusTask;
import app.updater2.UpdatePreferences;
import app.updater2.Utility;

public final class SessionFinishedRunnable implements Runnable {
    public final UpdateSessionCallback sessionCallback;
    public final int sessionId;
    public final boolean installSuccess;

    public SessionFinishedRunnable(UpdateSessionCallback sessionCallback, int sessionId, boolean installSuccess) {
        this.sessionCallback = sessionCallback;
        this.sessionId = sessionId;
        this.installSuccess = installSuccess;
    }

    @Override
    public void run() {
        UpdateService service = sessionCallback.service;
        String packageName = "";
        PackageManager packageManager = service.getPackageManager();
        if (packageManager != null) {
            // The installer is looked up again each time and stored on the service; if
            // getPackageManager() returns null, the installer stored earlier is used.
            service.packageInstaller = packageManager.getPackageInstaller();
        }
        Log.e("UpdateService", "SessionCallback : onFinished : sessionId : " + sessionId + ", installStatus : " + installSuccess + service.sessionIdPackageNameMap.get(sessionId));
        if (service.packageInstaller != null && service.sessionCallback != null) {
            Log.e("UpdateService", "Unregistering PackageInstaller session callback...");
            // The callback is unregistered after every finished session, matched or not, so it has
            // to be registered again before the next session's result can arrive here.
            service.packageInstaller.unregisterSessionCallback(service.sessionCallback);
        }
        Intent intent = new Intent("afterInstallReciver");
        String sessionPackage = service.sessionIdPackageNameMap.get(sessionId);
        String sessionVersion = service.sessionIdVersionMap.get(sessionId);
        // -1 is kept when the package has no recorded session, so the comparison below fails
        // unless the session id itself is -1.
        int packageSessionId = -1;
        if (sessionPackage != null && !service.sessionIdMap.isEmpty() && service.sessionIdMap.containsKey(sessionPackage)) {
            packageSessionId = service.sessionIdMap.get(sessionPackage);
            Log.e("UpdateService", "sessionIdMap is not empty and contains " + sessionPackage);
            Log.e("UpdateService", "sessionId for " + sessionPackage + " is " + packageSessionId);
        }
        // Example: with sessionIdMap {pkgA=42}, onFinished(42) for pkgA matches and is processed.
        // A repeated onFinished(42) finds no entry, packageSessionId stays -1 and the block is
        // skipped.
        if (packageSessionId == sessionId) {
            Log.e("UpdateService", "session id=" + sessionId + " package session id= " + packageSessionId + "they are same. so i will continue");
            service.sessionIdMap.remove(sessionPackage);
            Log.e("UpdateService", "after removing " + sessionPackage + "from sessionIdPackageNameMap" + service.sessionIdMap.toString());
            if (!installSuccess) {
                // Reason 9 is put on the outgoing intent only for single-app updates.
                if (!service.isBundleUpdate) {
                    intent.putExtra("Reason", 9);
                }
                packageName = sessionPackage;
                // The failure work runs on the download executor, so it may still be running when
                // this method sends the broadcast below and continues.
                service.downloadExecutor.execute(new InstallFailedRunnable(sessionCallback, sessionPackage, sessionVersion, intent, installSuccess));
            } else {
                packageName = sessionPackage;
                Log.e("UpdateService", "sending success install analytics");
                // Report the successful install to the server when the network is available
                try {
                    // Everything in this block is wrapped in a catch-all, so an error while
                    // reporting cannot stop the broadcasts and list cleanup that follow.
                    service.mainHandler.post(new UpdateServiceTask(service, 5));
                    String userId = UpdatePreferences.getInstance(service.getApplicationContext()).getPseudonymisedId();
                    // Without a network the confirmation is not sent or retried here; only the
                    // no-internet message is posted to the main thread.
                    if (!service.isNetworkAvailable()) {
                        Log.e("UpdateService", service.getString(R.string.no_internet_back_normal_state));
                        service.mainHandler.post(new UpdateMessageTask(service, service.noInternetMessage, 1));
                    } else {
                        String serialNumber = UpdatePreferences.getInstance(service.getApplicationContext()).getSerialNumber();
                        // The confirmation needs a saved serial number; when it is missing, only a
                        // log line is written.
                        if (serialNumber != null && Build.VERSION.INCREMENTAL != null) {
                            StatusReportLogger statusLogger = new StatusReportLogger(22);
                            String accessKey = UpdatePreferences.getInstance(service.getApplicationContext()).getAccessKey();
                            service.sendFirmwareConfirmation(statusLogger, userId, sessionVersion, packageName, "3", accessKey);
                        } else {
                            Log.e("UpdateService", "Serial number and FWVersion" + serialNumber + Build.VERSION.INCREMENTAL);
                        }
                    }
                } catch (Exception e) {
                    Log.e("UpdateService", "Exception in Update to server : " + e);
                }
                intent.putExtra("Reason", 12);
                // For this one package the app is launched and an UpdateTask with code 3 runs on
                // the main thread three seconds later; no uuid success broadcast is sent for it.
                if (packageName != null && packageName.equals("com.tataelxsi.icx")) {
                    Log.e("UpdateService", " openICXApp Completed");
                    Intent launchIntent = service.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.tataelxsi.icx");
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    service.getApplicationContext().startActivity(launchIntent);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new UpdateTask(sessionCallback, packageName, handler, 3), 3000L);
                } else if (packageName != null && service.packageUuids.containsKey(packageName)) {
                    Utility.sendUpdateBroadcast(service.getApplicationContext(), "Success", "Install Success", Utility.getAppVersionName(service.getApplicationContext(), packageName), false, service.packageUuids.get(packageName), packageName);
                    Log.d("UpdateService", packageName + "--> Success upgradeStatus sent");
                }
                // For this package, an UpdateTask with code 4 receives a wake-up intent for the
                // named receiver component after six seconds. This happens in addition to any uuid
                // broadcast above.
                if (packageName != null && packageName.equals("com.te.mbcfirmware.update")) {
                    ComponentName componentName = new ComponentName("com.te.mbcfirmware.update", "com.dt.otadownloader.WakeUpBroadcastReceiver");
                    Intent wakeUpIntent = new Intent();
                    new Handler(Looper.getMainLooper()).postDelayed(new UpdateTask(sessionCallback, wakeUpIntent, componentName, 4), 6000L);
                }
            }
            // The status task runs on the main thread, while the list cleanup and the broadcast
            // below stay on this executor thread.
            service.mainHandler.post(new InstallStatusTask(service, packageName, installSuccess, 2));
            intent.putExtra("packageName", packageName);
            intent.putExtra("Status", installSuccess);
            // An Iterator lets matching entries be removed during the walk without a
            // ConcurrentModificationException; every entry for the package is removed, not only
            // the first.
            Iterator<CheckUpdatePojo.Application> downloadItr = service.downloadList.iterator();
            while (downloadItr.hasNext()) {
                if (downloadItr.next().pack.equals(packageName)) {
                    downloadItr.remove();
                }
            }
            LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
        } else {
            // Unmatched sessions skip every notification, but packageName is still set so the
            // bundle steps below run for it.
            packageName = sessionPackage;
        }
        Log.d("UpdateService", "After onFinished : " + packageName);
        service.logDownloadList();
        // A failed bundle install starts nothing more in this method.
        if (service.isBundleUpdate && installSuccess) {
            String fileName = "";
            // The installed package is removed from pendingList and its apk path is kept for
            // deletion; if no entry matches, fileName stays empty.
            Iterator<UpdateInfo> pendingItr = service.pendingList.iterator();
            while (pendingItr.hasNext()) {
                UpdateInfo pending = pendingItr.next();
                if (pending.packageName.equals(packageName) && installSuccess) {
                    fileName = pending.apkPath;
                    pendingItr.remove();
                }
            }
            // installSuccess is always true at this point, so the test depends only on pendingList
            // being empty. Both branches delete the apk and drop the package from the saved
            // download id and version maps. Only the empty-list branch also prunes downloadList
            // and posts event 7.
            if (service.pendingList.size() <= 0 || !installSuccess) {
                UpdateService.deleteApkFile(fileName);
                service.downloadIds.remove(packageName);
                service.downloadVersions.remove(packageName);
                Log.e("UpdateService", "mDownloadIds after removing installed app ---- " + service.downloadIds.toString());
                UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadIds(service.downloadIds);
                UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadVersion(service.downloadVersions);
                for (int i = 0; i < service.downloadList.size(); i++) {
                    if (service.downloadList.get(i).pack.equals(packageName)) {
                        service.downloadList.remove(i);
                    }
                }
                DownloadQueue.getInstance().post(7, packageName);
            } else {
                UpdateService.deleteApkFile(fileName);
                service.downloadIds.remove(packageName);
                service.downloadVersions.remove(packageName);
                Log.e("UpdateService", "true mDownloadIds after removing installed app ---- " + service.downloadIds.toString());
                UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadIds(service.downloadIds);
                UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadVersion(service.downloadVersions);
                // Example: with pendingList [A, B], A succeeds, A is removed and B, now at index
                // 0, is installed, and the return skips startNextDownload. When B's session
                // finishes the list is empty, so event 7 is posted.
                UpdateService.performInstallation(service, service.pendingList.get(0).packageName, service.pendingList.get(0).apkPath, service.pendingList.get(0).version);
                return;
            }
        }
        Log.e("UpdateService", "isBundleUpdate Flag ---- " + service.isBundleUpdate.toString());
        // Single-app updates move on to the next queued download after every finished session,
        // whether it succeeded, failed or did not match.
        if (!service.isBundleUpdate) {
            service.startNextDownload();
        }
    }
}
