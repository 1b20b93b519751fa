/*
 * Handles DownloadManager completion broadcasts for the updater's tracked downloads and takes each
 * finished download through unzip and install, or through failure cleanup. onReceive reloads the
 * package-to-download-ID and package-to-version maps from UpdatePreferences into the shared
 * UpdateService. It then passes tracked IDs to the service's download executor as an UpdateTask.
 * processDownloadResult, reached through the static onDownloadResult, reads the download's row
 * from DownloadManager and branches on its status. Each outcome edits the same service state
 * (DownloadManager entries, the request, ID and version maps, downloadList, the pending bundle
 * list and the progress threads), then persists the maps and moves the queue on.
 */
package com.te.mbcapps.updater.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import queue.DownloadQueue;
import app.updater2.UpdatePreferences;
import app.updater2.Utility;

import com.te.mbcapps.updater.R;

import java.io.File;

/**
 * Holds no state of its own. Every decision reads or changes fields and helpers of the
 * UpdateService passed in at construction.
 */
public final class UpdateReceiver extends BroadcastReceiver {

    public final UpdateService service;

    public UpdateReceiver(UpdateService updateService) {
        service = updateService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String tag = "InAppUpd:RECEIVER";

        Log.e(tag, "onReceive function called");
        // The -1 default marks a broadcast that carries no download ID. It is checked before any
        // lookup that uses the ID.
        Long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        // Both maps are replaced with the persisted copies on every broadcast, so the checks below
        // use the stored state rather than whatever the service held in memory.
        service.downloadIds = UpdatePreferences.getInstance(service.getApplicationContext()).getDownloadIds();
        service.downloadVersions = UpdatePreferences.getInstance(service.getApplicationContext()).getDownloadVersion();

        Log.e("UpdateService", "tempDownloadId ---- " + downloadId);
        Log.e("UpdateService", service.getString(R.string.download_id_share_pref) + service.downloadIds.toString());
        // Only an ID that appears among the stored values is handled further, and that work runs
        // on the service's download executor instead of the broadcast thread.
        if (downloadId != -1L && service.downloadIds.containsValue(downloadId)) {
            service.downloadExecutor.execute(new UpdateTask(this, downloadId, context, 5));
        } else if (downloadId == -1L) {
            Log.e(tag, "Download ID is invalid");
        } else {
            // Handle the case when the download ID is not present in the service.downloadIds:
            // drop the stale entries for its package and report the failure
            String invalidPackage = Utility.findKeyByValue(service.downloadIds, downloadId);
            if (invalidPackage != null) {
                String version = null;
                // The loop amounts to a lookup of invalidPackage in downloadVersions. version
                // stays null when no key matches.
                for (String trackedPackage : service.downloadVersions.keySet()) {
                    if (trackedPackage.equals(invalidPackage)) {
                        version = service.downloadVersions.get(trackedPackage);
                        Log.e("version", "download" + version);
                    }
                }
                // The entries are removed in memory first and then saved, so the stored maps no
                // longer list the package. Status "11" is then reported, the same code the
                // download-failure branch uses.
                service.downloadIds.remove(invalidPackage);
                service.downloadVersions.remove(invalidPackage);
                Log.e("UpdateService", "mDownloadIds after removing invalid download id ---- " + service.downloadIds.toString());
                UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadIds(service.downloadIds);
                UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadVersion(service.downloadVersions);
                service.reportInstallStatus(invalidPackage, version, "11");
                // Removes the package's entry from downloadList. After each step the list is
                // checked for the state where only the updater is left.
                for (int i = 0; i < service.downloadList.size(); i++) {
                    if (service.downloadList.get(i).pack.equals(invalidPackage)) {
                        service.downloadList.remove(i);
                    }
                    // When only the updater itself is left, start its download
                    if (service.downloadList.size() == 1 && service.downloadList.get(i).pack.equals("com.te.mbcapps.updater")) {
                        // The remaining entry's location, package and version start its download,
                        // and the list is cleared so the entry is not started again.
                        service.startDownload(service.downloadList.get(i).getLocation(), service.downloadList.get(i).pack, service. downloadList.get(i).getVersion());
                        service.downloadList.clear();
                    }
                }
            }
        }
    }

/**
 * Static entry point that forwards the ID and context to the private processDownloadResult of the
 * given receiver.
 */
public static void onDownloadResult(UpdateReceiver receiver, Long downloadId, Context context) {
    receiver.processDownloadResult(downloadId, context);
}

private void processDownloadResult(Long downloadId, Context context) {
    Log.e("UpdateService", "try catch added");
    // Declared outside the try so the finally block can reach it on every path.
    Cursor cursor = null;
    String tag = "InAppUpd:RECEIVER";
    try {
        Log.e(tag, "Download ID  is " + downloadId);
        DownloadManager.Query query = new DownloadManager.Query();
        // Filtering by this single ID limits the cursor to that download's row. A null or empty
        // cursor skips all handling below.
        query.setFilterById(downloadId);
        cursor = UpdateService.getDownloadManager(service).query(query);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Only the status and local URI values are read. The reason column's index is looked
            // up but appears only in the failure log.
            int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            int status = cursor.getInt(statusIndex);
            String path = cursor.getString(uriIndex);

            final String cleanLocalUrl = path != null ? cursor.getString(uriIndex).replace("file://", "") : null;
            // The package is found by a reverse lookup of the ID in the service's download-ID map,
            // the same map onReceive reloads.
            String packageName = Utility.findKeyByValue(UpdateService.getDownloadIds(service), downloadId);
            String version = null;
            // Equivalent to reading packageName's entry. version stays null when the package has
            // no stored version.
            for (String trackedPackage : UpdateService.getDownloadVersions(service).keySet()) {
                if (trackedPackage.equals(packageName)) {
                    version = UpdateService.getDownloadVersions(service).get(trackedPackage);
                    Log.e("version", "download" + version);
                }
            }
            // Statuses other than FAILED and SUCCESSFUL, such as pending, running or paused, pass
            // this check but match nothing inside it, so such a row is left untouched.
            if (status != DownloadManager.STATUS_FAILED) {
                Log.e("InAppUpd:RECEIVER", "Updating status in ram and database");
                /* Download was successful, so i should UNZIP it */
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // update installer states
                    if(!packageName.equalsIgnoreCase("com.te.mbcapps.updater")){
                        // Status "2" is reported for every completed package except the updater
                        // itself.
                        service.reportInstallStatus(packageName, version, "2");
                    }
                    Log.e("InAppUpd:RECEIVER", "DownLoaded path : " + cleanLocalUrl);
                    // Perform unzipping there.
                    Log.e("InAppUpd:RECEIVER", "Download Was successful, so i should UNZIP it ");
                    // Unzip and get the path to the extracted folder
                    String extractPath = service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + packageName + "/unzipped";
                    // Each package gets its own folder. For package a.b the path is <external
                    // Downloads dir>/a.b/unzipped. The folder is prepared before anything is
                    // extracted into it.
                    Utility.prepareDirectory(extractPath); // Prepare the extraction directory

                    Log.e("InAppUpd:RECEIVER", "UNZIP directory Path : " + extractPath);
                    Log.e("InAppUpd:RECEIVER", "EXIST : " + (new File(extractPath)).exists());

                    // A false result leads to the unzip-failure branch, which reports status "5"
                    // and moves the queue on.
                    if (UpdateService.extractZipFile(service, cleanLocalUrl, extractPath)) {
                        Log.e("InAppUpd:RECEIVER", "UNZIPPING Complete...");
                        // Find the APK file in the extracted directory
                        String apkPath = UpdateService.searchApkFile(service, new File(extractPath), packageName);
                        Log.e("InAppUpd:RECEIVER", "Unzipped APK Path : " + apkPath);
                        Log.e("InAppUpd:RECEIVER", "Updating Ram and Database with new UNzipped APK path");

                        // The progress thread for this ID is stopped and removed as soon as the
                        // APK has been searched for, before the install path is chosen.
                        DownloadProgressThread progressThread = UpdateService.getDownloadThreads(service).get(downloadId);
                        if (progressThread != null) {
                            progressThread.stopDownloading();
                            UpdateService.getDownloadThreads(service).remove(downloadId);
                        }

                        Log.e("UpdateService","Starting silent installation regardless of the update type");

                        Log.e("UpdateService","Setting state as INSTALLING_STATE " + service.isBundleUpdate + " " + packageName + " " + service. downloadList.toString() + " " + UpdateService.getPendingList(service).toString());

                        // In a bundle update, extracted APKs are collected as UpdateInfo items.
                        // The installation reads its package, APK path and version back from them.
                        if (service.isBundleUpdate) {
                            Log.e("UpdateService", "bundleUpdate " + service.isBundleUpdate + " " + service.downloadList.size());
                            // Example with downloadList holding [A, B]. When A completes it is
                            // added to the pending list, which then has one entry, so B at index 1
                            // is downloaded. This branch removes nothing from downloadList, so
                            // when B completes the list still has two entries. B is then added,
                            // the pending list has two entries, and installation starts with A at
                            // index 0.
                            if (service.downloadList.size() == 2) {
                                Log.e("UpdateService", "bundleUpdate App List Size " + service.isBundleUpdate + " " + service. downloadList.size() + " " + packageName + " " + apkPath +" "+ version);
                                UpdateInfo bundleEntry = new UpdateInfo();
                                bundleEntry.setPackageName(packageName);
                                bundleEntry.setApkPath(apkPath);
                                bundleEntry.setVersion(version);
                                // Entries are matched by package name, so a second completion for
                                // the same package does not add a duplicate.
                                boolean alreadyCollected = false;
                                for (int index = 0; index < UpdateService.getPendingList(service).size(); index++) {
                                    if (UpdateService.getPendingList(service).get(index).getPackageName().equals(packageName)) {
                                        alreadyCollected = true;
                                        break;
                                    }
                                }
                                if (!alreadyCollected) {
                                    UpdateService.getPendingList(service).add(bundleEntry);
                                }

                                if (UpdateService.getPendingList(service).size() == 1) {
                                    Log.e("UpdateService", "bundleUpdate Bundle App List Size if " + service.isBundleUpdate + " " + service. downloadList.size() + " " + UpdateService.getPendingList(service).size());
                                    UpdateService.beginDownload(service, service.downloadList.get(1).getLocation(),
                                            service.downloadList.get(1).getPack(),
                                            service.downloadList.get(1).getVersion());
                                } else {
                                    Log.e("UpdateService", "bundleUpdate Bundle App List Size else " + service.isBundleUpdate + " " + service. downloadList.size() + " " + UpdateService.getPendingList(service).size());
                                    UpdateService.performInstallation(service, UpdateService.getPendingList(service).get(0).packageName, UpdateService.getPendingList(service).get(0).apkPath,UpdateService.getPendingList(service).get(0).version);
                                }
                            } else {
                                // With any other downloadList size, the first pending entry is
                                // installed. If nothing is pending, code 7 is posted to
                                // DownloadQueue with an empty package name.
                                Log.e("UpdateService", "bundleUpdate else " + service.isBundleUpdate + " " + service. downloadList.size() +" " + UpdateService.getPendingList(service).size());

                                if (UpdateService.getPendingList(service).size() > 0) {
                                    UpdateService.performInstallation(service, UpdateService.getPendingList(service).get(0).packageName, UpdateService.getPendingList(service).get(0).apkPath,UpdateService.getPendingList(service).get(0).version);
                                } else {
                                    DownloadQueue.getInstance().post(7, "");
                                }
                            }
                        } else {
                            // Outside a bundle update the APK is installed at once, and then every
                            // record of this download is cleared.
                            UpdateService.performInstallation(service, packageName, apkPath, version);
                            Log.e("InAppUpd:RECEIVER", "bundleUpdate Download was successful and Unzipping is also successful");

                            //remove it from downloadManager database
                            Log.e("UpdateService", "bundleUpdate i will send notification and Broadcast");
                            Log.e("InAppUpd:RECEIVER", service.getString(R.string.removing_entry_from_download_mgr));
                            Log.e("InAppUpd:RECEIVER", service.getString(R.string.data_reset_in_ram_db));
                            // After these removals and the save below, a later broadcast for this
                            // ID no longer passes onReceive's check against the stored values.
                            UpdateService.getDownloadManager(service).remove(downloadId);
                            UpdateService.getDownloadRequests(service).remove(downloadId);
                            UpdateService.getDownloadVersions(service).remove(packageName);
                            UpdateService.getDownloadIds(service).remove(packageName);

                            //removing from the sharedpref
                            UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadIds(UpdateService.getDownloadIds(service));
                            UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadVersion(UpdateService.getDownloadVersions(service));
                            // Remove package entry from downloadList
                            Log.e("UpdateService", "bundleUpdate checking downloadlist");
                            // The package's entry is dropped from downloadList. If only the
                            // updater remains, its download starts and the list is cleared.
                            for (int i = 0; i < service. downloadList.size(); i++) {
                                if (service.downloadList.get(i).getPack().equals(packageName)) {
                                    service.downloadList.remove(i);
                                }
                                // When only the updater itself is left, start its download
                                if (service.downloadList.size() == 1 && service.downloadList.get(0).getPack().equals("com.te.mbcapps.updater")) {
                                    Log.e("UpdateService", service.getString(R.string.app_list_count_1));
                                    UpdateService.beginDownload(service, service.downloadList.get(0).getLocation(), service.downloadList.get(0).getPack(), service. downloadList.get(0).getVersion());
                                    service.downloadList.clear();
                                }
                            }

                            // Clean up DownloadProgressThread
                            DownloadProgressThread remainingThread = UpdateService.getDownloadThreads(service).get(downloadId);
                            if (remainingThread != null) {
                                remainingThread.stopDownloading();
                                UpdateService.getDownloadThreads(service).remove(downloadId);
                            }
                            // packageUuids is refreshed from the stored list after every
                            // outcome. The failure branches then use it to decide whether to
                            // broadcast.
                            UpdateService.setPackageUuids(service, UpdatePreferences.getInstance(service.getApplicationContext()).getIfuList());
                            // Clear pending APK path for the completed update
                            UpdateService.clearPendingApkPath(service);
                        }
                    } else {
                        // The toast and the queue post happen only when the isUpdateButtonPressed
                        // preference is true. The cleanup that follows runs either way.
                        boolean isUpdateButtonPressed = UpdatePreferences.getInstance(context).prefs.getBoolean("isUpdateButtonPressed", false);
                        if (isUpdateButtonPressed){
                            // Download was successful but Unzipping Failed
                            service.showToast(packageName  + service.getString(R.string.download_failed_msg));
                            // Code 5 is posted with the package name. The download-failure branch
                            // posts code 4 at the same point.
                            DownloadQueue.getInstance().post(5, packageName);
                        }
                        Log.e("InAppUpd:RECEIVER", "Download was successful but Unzipping Failed");
                        //remove it from downloadManager database
                        Log.e("UpdateService", "i will send notification and Broadcast");
                        Log.e("InAppUpd:RECEIVER", service.getString(R.string.removing_entry_from_download_mgr));
                        Log.e("InAppUpd:RECEIVER", service.getString(R.string.data_reset_in_ram_db));
                        UpdateService.getDownloadManager(service).remove(downloadId);
                        UpdateService.getDownloadRequests(service).remove(downloadId);
                        // Status "5" is reported for an unzip failure before the package's ID and
                        // version entries are removed and saved.
                        service.reportInstallStatus(packageName, version, "5");
                        UpdateService.getDownloadVersions(service).remove(packageName);
                        UpdateService.getDownloadIds(service).remove(packageName);
                        //removing from the sharedpref
                        UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadIds(UpdateService.getDownloadIds(service));
                        UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadVersion(UpdateService.getDownloadVersions(service));

                        Log.e("UpdateService","Setting state as INSTALLING_STATE download success unzip failed download list before " + service.downloadList.toString() + " " + packageName);
                        // The failed package leaves downloadList before the size check below,
                        // which chooses between the updater's download and triggerNextDownload.
                        for(int i = 0 ; i < service.downloadList.size() ; i++){
                            if(service.downloadList.get(i).getPack().equals(packageName)){
                                service.downloadList.remove(i);
                            }
                        }
                        Log.e("UpdateService","Setting state as INSTALLING_STATE download success unzip failed download list after " + service.downloadList.toString());

                        // Clean up DownloadProgressThread
                        DownloadProgressThread progressThread = UpdateService.getDownloadThreads(service).get(downloadId);
                        if (progressThread != null) {
                            progressThread.stopDownloading();
                            UpdateService.getDownloadThreads(service).remove(downloadId);
                        }

                        // packageUuids is reloaded from the stored list first, so the membership
                        // check below sees the current contents.
                        UpdateService.setPackageUuids(service, UpdatePreferences.getInstance(service.getApplicationContext()).getIfuList());
                        // The failure broadcast is sent only for packages listed in the refreshed
                        // packageUuids. Its UUID comes from that map.
                        if (UpdateService.getPackageUuids(service).containsKey(packageName)) {
                            Log.e("UpdateService", "Failed Broadcast sending: Unzipping failed");

                            // The arguments are the status "Failed", the reason text, null, false,
                            // the package's UUID from packageUuids and the package name.
                            Utility.sendUpdateBroadcast(
                                    service.getApplicationContext(),
                                    "Failed",
                                    "Unzipping failed",
                                    null,
                                    false,
                                    (UpdateService.getPackageUuids(service).get(packageName)),
                                    packageName
                            );

                        }
                        // Clear pending APK path for the failed download
                        UpdateService.clearPendingApkPath(service);

                        // Example: if downloadList is now just the updater's entry, that download
                        // starts and the list is emptied. If it holds any other mix, such as the
                        // updater plus one app, triggerNextDownload is called instead.
                        if (service.downloadList.size() == 1 && service.downloadList.get(0).getPack().equals("com.te.mbcapps.updater")) {
                            Log.e("UpdateService", service.getString(R.string.app_list_count_1));
                            UpdateService.beginDownload(service, service.downloadList.get(0).getLocation(), service.downloadList.get(0).getPack(), service.downloadList.get(0).getVersion());
                            service.downloadList.clear();
                        } else {
                            // Trigger the next download in the queue
                            UpdateService.triggerNextDownload(service);
                        }
                    }
                }
            } else {
                // Logs the reason and status column indexes, not the values in those columns.
                Log.e("InAppUpd:RECEIVER", service.getString(R.string.download_failed) + reasonIndex + " "+ statusIndex);
                // FAILED
                boolean isUpdateButtonPressed = UpdatePreferences.getInstance(context).prefs.getBoolean("isUpdateButtonPressed", false);
                // As in the unzip failure, user feedback depends on the isUpdateButtonPressed
                // preference, while the cleanup always runs.
                if (isUpdateButtonPressed){
                    service.showToast(packageName  + service.getString(R.string.invalid_file_url));
                    DownloadQueue.getInstance().post(4, packageName);
                }
                Log.e("InAppUpd:RECEIVER", service.getString(R.string.removing_entry_from_download_mgr));
                Log.e("InAppUpd:RECEIVER", service.getString(R.string.data_reset_in_ram_db));
                // Unlike the unzip-failure branch, here the thread cleanup, broadcast and
                // pending-path clear come before status "11" is reported and the maps are changed.
                UpdateService.getDownloadManager(service).remove(downloadId);
                UpdateService.getDownloadRequests(service).remove(downloadId);
                // Clean up DownloadProgressThread
                DownloadProgressThread progressThread = UpdateService.getDownloadThreads(service).get(downloadId);
                if (progressThread != null) {
                    progressThread.stopDownloading();
                    UpdateService.getDownloadThreads(service).remove(downloadId);
                }
                UpdateService.setPackageUuids(service, UpdatePreferences.getInstance(service.getApplicationContext()).getIfuList());
                // As with the unzip failure, the "Download failed" broadcast goes only to packages
                // in the refreshed packageUuids.
                if (UpdateService.getPackageUuids(service).containsKey(packageName)) {
                    Utility.sendUpdateBroadcast(
                            service.getApplicationContext(),
                            "Failed",
                            "Download failed",
                            null,
                            false,
                            (UpdateService.getPackageUuids(service).get(packageName)),
                            packageName
                    );
                }
                // Clear pending APK path for the failed download
                UpdateService.clearPendingApkPath(service);

                service.reportInstallStatus(packageName, version, "11");
                UpdateService.getDownloadVersions(service).remove(packageName);
                // The containsKey guard only skips a removal that would change nothing.
                if (UpdateService.getDownloadIds(service).containsKey(packageName))
                    UpdateService.getDownloadIds(service).remove(packageName);
                UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadIds(UpdateService.getDownloadIds(service));
                UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadVersion(UpdateService.getDownloadVersions(service));
                for (int i = 0; i < service.downloadList.size(); i++) {
                    if (service.downloadList.get(i).getPack().equals(packageName)) {
                        service.downloadList.remove(i);
                    }
                }

                // Same choice as after an unzip failure: start the updater if it alone is left, or
                // else move to the next queued download.
                if (service. downloadList.size() == 1 && service.downloadList.get(0).getPack().equals("com.te.mbcapps.updater")) {
                    Log.e("UpdateService", service.getString(R.string.app_list_count_1));
                    UpdateService.beginDownload(service, service.downloadList.get(0).getLocation(), service.downloadList.get(0).getPack(), service. downloadList.get(0).getVersion());
                    service.downloadList.clear();
                } else {
                    // Trigger the next download in the queue
                    UpdateService.triggerNextDownload(service);
                }
            }
        }
        // The cursor is closed here on the normal path. The finally block below closes it again,
        // which also covers a thrown exception.
        if (cursor != null) {
            cursor.close();
        }
    } catch (Exception exception) {
        // Any exception from the query, unzip, install or broadcast calls is logged and swallowed.
        // State changed before the throw stays as it was left.
        Log.e("UpdateService", "Exception in receiver" + exception);
    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }
}
}
