/*
 * Handles the server's reply to an update check for one package on behalf of an UpdateService,
 * which it reaches through the owner field, using the payload as the package name. A 200 reply
 * with an .apk or .zip location puts a copy of the app into the service's shared downloadList, and
 * a bundled reply also adds its mapped companion app, skipping packages already listed. The list's
 * size and the bundle flag then decide whether a download starts. Every other reply broadcasts its
 * result code and, when the package has a recorded UUID, sends a "Failed" update broadcast with a
 * matching reason.
 */
package app.updates;

import android.content.Context;
import android.util.Log;

import com.te.mbcapps.updater.R;
import com.te.mbcapps.updater.update.CheckUpdatePojo;
import com.te.mbcapps.updater.update.UpdateService;

import queue.DownloadQueue;
import app.updater2.UpdatePreferences;
import app.updater2.Utility;


public final class ResultDispatcher {
    public final int kind;
    /**
     * Must be the UpdateService the response belongs to, because handleUpdateResponse casts it
     * without a check and any other type throws ClassCastException.
     */
    public final Object owner;
    /**
     * The package name the check was made for, cast to String; it is the key into packageUuids and
     * the pack stored on the queued copy.
     */
    public final Object payload;

    public ResultDispatcher(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Changes the service's downloadList, isBundleUpdate and packageUuids directly, so calls for
     * several packages share one queue and one bundle flag.
     */
    public final void handleUpdateResponse(CheckUpdatePojo response) {
        UpdateService updateService = (UpdateService) this.owner;
        String packageName = (String) this.payload;
        // Left unassigned here and set by each failure branch just before it falls through to the
        // single failure broadcast at the end.
        Context context;
        String uuid;
        String reason;
        // A null response is broadcast as 14, and the failure broadcast is sent only if the
        // package has a recorded UUID.
        if (response == null) {
            updateService.broadcastInstallResult(14, packageName);
            if (!updateService.packageUuids.containsKey(packageName)) {
                return;
            }
            context = updateService.getApplicationContext();
            uuid = updateService.packageUuids.get(packageName);
            reason = "Update response is null";
        } else {
            // The UUID map is reloaded from preferences on every non-null response, so the
            // failure branches below check against the stored list, not the copy held before this
            // call.
            updateService.packageUuids = UpdatePreferences.getInstance(updateService.getApplicationContext()).getIfuList();
            Log.e("UpdateService", "Download list response : " + response + " " + updateService.isBundleUpdate.toString());
            if (response.getResponseCode() == 200) {
                CheckUpdatePojo.Application application = response.getApplication();
                // The check only asks whether ".apk" or ".zip" appears anywhere in the location,
                // so a location like files/app.zip?t=1 passes. A rejected location shows a toast,
                // posts 4 to DownloadQueue and adds nothing, but control still reaches the start
                // decision below.
                if (!application.getLocation().contains(".apk") && !application.getLocation().contains(".zip")) {
                    updateService.showToast(packageName + updateService.getResources().getString(R.string.invalid_file_url));
                    DownloadQueue.getInstance().post(4, packageName);
                } else {
                    boolean alreadyQueued = false;
                    // A fresh Application is queued rather than the response object, and its pack
                    // is the requested package name, not a value read from the server reply.
                    CheckUpdatePojo.Application newApplication = new CheckUpdatePojo.Application();
                    newApplication.setMandatory();
                    newApplication.setLocation(application.getLocation());
                    newApplication.setVersion(application.getVersion());
                    newApplication.pack = packageName;
                    newApplication.setSize(application.getSize());
                    // Entries are matched with equalsIgnoreCase, so "Com.Example" and
                    // "com.example" count as one package. A match only logs and adds nothing, and
                    // an empty list skips the scan and adds at once.
                    if (!updateService.downloadList.isEmpty()) {
                        int i = 0;
                        while (true) {
                            if (i >= updateService.downloadList.size()) {
                                break;
                            } else if (updateService.downloadList.get(i).pack.equalsIgnoreCase(packageName)) {
                                Log.e("UpdateService", "Setting state as INSTALLING_STATE Download list already containing : " + packageName + " " + updateService.isBundleUpdate.toString() + " " + updateService.downloadList.toString() + " so i am not adding");
                                alreadyQueued = true;
                                break;
                            } else {
                                i++;
                            }
                        }
                        if (!alreadyQueued) {
                            Log.e("UpdateService", "Setting state as INSTALLING_STATE Download list not containing : " + packageName + " " + updateService.isBundleUpdate.toString() + " " + updateService.downloadList.toString() + " so i am adding");
                            updateService.downloadList.add(newApplication);
                        }
                    } else {
                        Log.e("UpdateService", "Setting state as INSTALLING_STATE Download list is empty so i am adding : " + packageName + " " + updateService.isBundleUpdate.toString() + " " + updateService.downloadList.toString());
                        updateService.downloadList.add(newApplication);
                    }
                    // isBundled must be non-null, since equals is called on it. Setting
                    // isBundleUpdate to true here is never undone in this method, so later calls
                    // see the flag still set.
                    if (response.getApplication().isBundled.equals("1")) {
                        updateService.isBundleUpdate = true;
                        // The companion entry is built from mappedAppVersionDetails and keyed on
                        // mappedAppPkg, and is checked against the list in the same
                        // case-insensitive way as the main entry.
                        CheckUpdatePojo.Application bundledApplication = new CheckUpdatePojo.Application();
                        bundledApplication.setMandatory();
                        bundledApplication.setLocation(application.mappedAppVersionDetails.getLocation());
                        bundledApplication.setVersion(application.mappedAppVersionDetails.getVersion());
                        bundledApplication.pack = application.mappedAppPkg;
                        bundledApplication.setSize(application.mappedAppVersionDetails.getSize());
                        if (!updateService.downloadList.isEmpty()) {
                            boolean bundledQueued = false;
                            int i = 0;
                            while (true) {
                                if (i >= updateService.downloadList.size()) {
                                    break;
                                } else if (!updateService.downloadList.get(i).pack.equalsIgnoreCase(application.mappedAppPkg)) {
                                    i++;
                                } else {
                                    Log.e("UpdateService", "Setting state as INSTALLING_STATE Download list already containing : " + packageName + " " + updateService.isBundleUpdate.toString() + " " + updateService.downloadList.toString() + " so i am not adding");
                                    bundledQueued = true;
                                    break;
                                }
                            }
                            if (!bundledQueued) {
                                Log.e("UpdateService", "Setting state as INSTALLING_STATE Download list not containing : " + packageName + " " + updateService.isBundleUpdate.toString() + " " + updateService.downloadList.toString() + " so i am adding");
                                updateService.downloadList.add(bundledApplication);
                            }
                        } else {
                            Log.e("UpdateService", "Setting state as INSTALLING_STATE Download list is empty so i am adding : " + packageName + " " + updateService.isBundleUpdate.toString() + " " + updateService.downloadList.toString());
                            updateService.downloadList.add(bundledApplication);
                        }
                    }
                }
                Log.e("UpdateService", "Setting state as INSTALLING_STATE After Adding : " + packageName + "  " + updateService.isBundleUpdate.toString() + " " + updateService.downloadList.toString());
                updateService.logDownloadList();
                Log.e("UpdateService", "Check  isBundleUpdate flag : " + updateService.isBundleUpdate);
                // The start decision reads only the list size and the bundle flag. With the bundle
                // flag set and a list of [app, companion], the size is 2 and the head entry starts
                // through startDownload. Without the flag, only a list of exactly one entry
                // starts, through startNextDownload. A size of 0 (the rejected-location case on an
                // empty list) or 3 or more returns without starting anything. The head entry at
                // index 0 may have been queued by an earlier call rather than this one.
                if (updateService.isBundleUpdate && (updateService.downloadList.size() == 1 || updateService.downloadList.size() == 2)) {
                    updateService.startDownload(updateService.downloadList.get(0).getLocation(), updateService.downloadList.get(0).pack, updateService.downloadList.get(0).getVersion());
                    return;
                } else if (updateService.downloadList.size() == 1) {
                    updateService.startNextDownload();
                    return;
                } else {
                    return;
                }
            } else if (response.getResponseCode() == 201) {
                // The service's own updater package starts only when it is the sole queued entry.
                // That comparison uses case-sensitive equals, unlike the checks above. Clearing
                // the list drops its size to 0, so the loop ends right after the start.
                updateService.broadcastInstallResult(201, packageName);
                for (int i = 0; i < updateService.downloadList.size(); i++) {
                    if (updateService.downloadList.size() == 1 && updateService.downloadList.get(i).pack.equals("com.te.mbcapps.updater")) {
                        updateService.startDownload(updateService.downloadList.get(i).getLocation(), updateService.downloadList.get(i).pack, updateService.downloadList.get(i).getVersion());
                        updateService.downloadList.clear();
                    }
                }
                // "No update" is still reported through the "Failed" broadcast, with its own
                // reason text, once the UUID check passes.
                if (!updateService.packageUuids.containsKey(packageName)) {
                    return;
                }
                context = updateService.getApplicationContext();
                uuid = updateService.packageUuids.get(packageName);
                reason = "NO update available";
            } else if (response.getResponseCode() == 103) {
                updateService.broadcastInstallResult(103, packageName);
                // Code 103 also stores registration success as false in preferences; it is the
                // only failure branch here that writes stored state.
                UpdatePreferences.getInstance(updateService.getApplicationContext()).setRegistrationSuccess(false);
                if (!updateService.packageUuids.containsKey(packageName)) {
                    return;
                }
                context = updateService.getApplicationContext();
                uuid = updateService.packageUuids.get(packageName);
                reason = "Invalid stb or authentication failed";
            } else if (response.getResponseCode() == 202) {
                // The branches from 202 down to 107 follow one pattern: broadcast the server code
                // as given, return if the package has no UUID, then set a fixed reason.
                updateService.broadcastInstallResult(202, packageName);
                if (!updateService.packageUuids.containsKey(packageName)) {
                    return;
                }
                context = updateService.getApplicationContext();
                uuid = updateService.packageUuids.get(packageName);
                reason = "Device is blacklisted";
            } else if (response.getResponseCode() == 500) {
                updateService.broadcastInstallResult(500, packageName);
                if (!updateService.packageUuids.containsKey(packageName)) {
                    return;
                }
                context = updateService.getApplicationContext();
                uuid = updateService.packageUuids.get(packageName);
                reason = "Internal server error";
            } else if (response.getResponseCode() == 203) {
                updateService.broadcastInstallResult(203, packageName);
                if (!updateService.packageUuids.containsKey(packageName)) {
                    return;
                }
                context = updateService.getApplicationContext();
                uuid = updateService.packageUuids.get(packageName);
                reason = "Device not scheduled";
            } else if (response.getResponseCode() == 102) {
                updateService.broadcastInstallResult(102, packageName);
                if (!updateService.packageUuids.containsKey(packageName)) {
                    return;
                }
                context = updateService.getApplicationContext();
                uuid = updateService.packageUuids.get(packageName);
                reason = "Parameter missing";
            } else if (response.getResponseCode() == 405) {
                updateService.broadcastInstallResult(405, packageName);
                if (!updateService.packageUuids.containsKey(packageName)) {
                    return;
                }
                context = updateService.getApplicationContext();
                uuid = updateService.packageUuids.get(packageName);
                reason = "Method not allowed";
            } else if (response.getResponseCode() == 107) {
                updateService.broadcastInstallResult(107, packageName);
                if (!updateService.packageUuids.containsKey(packageName)) {
                    return;
                }
                context = updateService.getApplicationContext();
                uuid = updateService.packageUuids.get(packageName);
                reason = "Invalid data";
            } else {
                // Any code not matched above, including other 2xx values, is broadcast as 13
                // rather than as the server's own value, so receivers cannot tell these codes
                // apart.
                updateService.broadcastInstallResult(13, packageName);
                if (!updateService.packageUuids.containsKey(packageName)) {
                    return;
                }
                context = updateService.getApplicationContext();
                uuid = updateService.packageUuids.get(packageName);
                reason = "Some other reason";
            }
        }
        // Only reached on failure paths where the package has a recorded UUID; every branch
        // that gets here has set context, uuid and reason first, and the 200 branch
        // always returns before this.
        Utility.sendUpdateBroadcast(context, "Failed", reason, null, false, uuid, packageName);
    }
}
