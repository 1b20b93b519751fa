/*
 * Packages several background and handler-posted jobs into one Runnable. It polls download
 * progress for an activity or fragment and reports it through AppsUpdateFragment.Callback. It also
 * cleans up an apk and its saved download records after a package change, broadcasts an
 * install-success status and schedules a follow-up, sends a wake-up broadcast, and forwards a
 * download result to UpdateReceiver. Failed polling is reported as status -1 with zero bytes.
 */
package com.te.mbcapps.updater.update;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.te.mbcapps.updater.R;

import app.dispatch.TaskRunnable;
import app.updater2.UpdatePreferences;
import app.updater2.Utility;

/**
 * Runnable whose work depends on kind; target, firstArg and secondArg are typed per kind, as
 * the casts in each case show.
 */
public final class UpdateTask implements Runnable {
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;
    // selects which task run() performs
    public final int kind;
     public UpdateTask(Object taskTarget,Object first,Object second ,int taskKind){
         kind=taskKind;
         target=taskTarget;
         firstArg=first;
         secondArg=second;
    }
    @Override
    public final void run() {
        switch(kind){
            case 0:
                // Polling happens only while the activity still shows the package this task was
                // created for.
                if (((AppDetailsScreenActivity)target).appPackageName.equalsIgnoreCase((String)firstArg)) {
                    // Any exception from polling is reported as status -1 with zero bytes, a value
                    // that matches no DownloadManager status.
                    try {
                        ((AppDetailsScreenActivity)target).pollDownloadProgress(((AppDetailsScreenActivity)target).active,(AppsUpdateFragment.Callback)secondArg);
                    } catch (Exception e) {
                        ((AppsUpdateFragment.Callback)secondArg).onComplete((String)firstArg, -1, 0, 0);
                    }
                }
                break;
            case 1:

                AppsUpdateFragment fragment = ((AppsUpdateFragment)target);
                String packageName = (String)firstArg;
                AppsUpdateFragment.Callback callback = (AppsUpdateFragment.Callback)secondArg;

                try {
                    // The loop has no exit condition, so this case ends only when an exception is
                    // thrown, which is then reported as status -1.
                    while(true) {
                            DownloadManager.Query query = new DownloadManager.Query();
                            // The id map is reloaded from preferences on each pass, so an id saved
                            // after the task started is picked up; while the package has no id,
                            // the loop just repeats.
                            fragment.downloadIdMap = UpdatePreferences.getInstance(fragment.getContext()).getDownloadIds();
                            if (fragment.downloadIdMap.containsKey(packageName)) {
                                query.setFilterById(fragment.downloadIdMap.get(packageName));
                                Cursor cursor = fragment.downloadManager.query(query);
                                // An empty cursor skips the callback for this pass but is still
                                // closed below.
                                if (cursor != null && cursor.getCount() > 0){
                                    cursor.moveToFirst();
                                    int bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                    int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                    callback.onComplete(packageName, cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)), bytesSoFar, totalSize);
                                }
                                if (cursor != null)
                                    cursor.close();
                            }
                    }

                } catch (Exception e) {
                    callback.onComplete(packageName, -1, 0, 0);
                }
                break;
            case 2: {
                UpdateService service = (UpdateService) target;
                String apkPath = (String) firstArg;
                String removedPackage = (String) secondArg;
                Log.e("UpdateService", "old  : : before deleting apk files... : " + apkPath);
                // A null apkPath leaves all records untouched. During a bundle update the ids are
                // reloaded, but nothing is deleted or removed.
                if (apkPath != null) {
                    Log.e("UpdateService", "OLD " + apkPath + "  DATA EXIST , so I will remove ..");
                    service.downloadIds = UpdatePreferences.getInstance(service.getApplicationContext()).getDownloadIds();
                    Log.e("UpdateService", service.getString(R.string.download_id_share_pref) + service.downloadIds.toString());
                    if (!service.isBundleUpdate) {
                        UpdateService.deleteApkFile(apkPath);
                        service.downloadIds.remove(removedPackage);
                        service.downloadVersions.remove(removedPackage);
                        Log.e("UpdateService", "mDownloadIds after removing installed app ---- " + service.downloadIds.toString());
                        // Both maps are saved after the removal so the persisted ids and versions
                        // match the in-memory ones.
                        UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadIds(service.downloadIds);
                        UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadVersion(service.downloadVersions);
                        // Removes the downloadList entries whose pack equals the removed package.
                        for (int i = 0; i < service.downloadList.size(); i++) {
                            if (service.downloadList.get(i).pack.equals(removedPackage)) {
                                service.downloadList.remove(i);
                            }
                        }
                    }
                }
                break;
            }
            case 3: {
                UpdateSessionCallback sessionCallback = (UpdateSessionCallback) target;
                String installedPackage = (String) firstArg;
                Handler handler = (Handler) secondArg;
                Log.e("UpdateService", "Install success......App will relaunch automatically");
                Context applicationContext = sessionCallback.service.getApplicationContext();
                String version = Utility.getAppVersionName(sessionCallback.service.getApplicationContext(), installedPackage);
                Intent intent = new Intent();
                intent.setAction("com.te.mbcapps.updater.appUpdateStatus");
                intent.putExtra("Status", "Success");
                intent.putExtra("Version", version);
                intent.putExtra("PackageName", installedPackage);
                // Including stopped packages lets the broadcast reach the installed app even if it
                // has not been launched since install. The permission argument limits delivery to
                // receivers that hold that permission.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setComponent(new ComponentName(installedPackage, "com.tataelxsi.icx.receiver.ICXInstalledReceiver"));
                intent.putExtra("is_called_by_notification", false);
                applicationContext.sendBroadcast(intent, "com.firmware.updater.OTA_BROADCAST_PERMISSION");
                Log.e("Utility", "Success Install status broadcast was sent from UpdateService");
                // Only packages tracked in packageUuids get the follow-up TaskRunnable kind 15,
                // posted 3 s later.
                if (sessionCallback.service.packageUuids.containsKey(installedPackage)) {
                    handler.postDelayed(new TaskRunnable(15, sessionCallback, installedPackage), 3000L);
                }
                break;
            }
            case 4: {
                UpdateSessionCallback sessionCallback = (UpdateSessionCallback) target;
                Intent wakeUpIntent = (Intent) firstArg;
                ComponentName component = (ComponentName) secondArg;
                // The caller supplies the Intent and the target component; this case only sets the
                // wake-up action and sends the broadcast through the service.
                wakeUpIntent.setAction("com.te.mbcfirmware.update.WAKE_UP");
                wakeUpIntent.setComponent(component);
                Log.e("UpdateService", "sending broadcast to wake up firmware updater app");
                sessionCallback.service.sendBroadcast(wakeUpIntent);
                break;
            }
            // Any other kind hands the Long download id and the Context to
            // UpdateReceiver.onDownloadResult.
            default:
                UpdateReceiver.onDownloadResult((UpdateReceiver) target, (Long) firstArg, (Context) secondArg);
                break;
        }

    }


   }
