/*
 * Turns the Retrofit response of the app-update query into update requests on UpdateService, then
 * schedules the next check. On a body with response code 200 it does one of two things. If the
 * service reports a newer updater version, it requests the updater alone. Otherwise it walks every
 * listed application and requests an update for each installed package whose server version string
 * differs from the installed one, holding the updater's own entry until after the loop. Every
 * non-null response, success or not, ends by scheduling the next check from the pull frequency in
 * hours and saving that interval in UpdatePreferences.
 */
package com.te.mbcapps.updater.update;

import android.util.Log;

import com.te.mbcapps.updater.R;

import java.util.concurrent.TimeUnit;

import app.updater2.UpdatePreferences;
import app.updater2.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AppsUpdateCallback implements Callback {
    public final UpdateService service;

    public AppsUpdateCallback(UpdateService service) {
        this.service = service;
    }

    /**
     * A network failure is only logged; unlike onResponse, this path schedules no next check.
     */
    @Override
    public final void onFailure(Call call, Throwable t) {
        Log.e("UpdateService", "getFWApps failed.." + t.getMessage());
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // -1 means no deferred updater entry; the loop stores the updater's index here so its
        // update is requested only after every other listed app.
        int updaterIndex = -1;
        if (response != null) {
            Log.e("UpdateService", "getFWApps Response code -- " + response.code());

            // Process response based on success or fail scenario.
            UpdateAppsPojo resultPojo = (UpdateAppsPojo) response.body();
            if (resultPojo != null && resultPojo.getResponseCode() == 200) { // Success scenario
                // Check if there is a high version of apps updater available, then first upgrade it.
                if (service.hasNewerUpdaterVersion(resultPojo)) {
                    Log.e("UpdateService", "There is a higher version available for Apps Updater. Therefore, will upgrade it first");
                    service.requestUpdate("com.te.mbcapps.updater", 0, Utility.getAppVersionName(service.getApplicationContext(), "com.te.mbcapps.updater"));
                } else { // Else perform upgrade for other apps one by one
                    Log.e("UpdateService", "success>" + resultPojo.getApplicationSupport().size());
                    Log.e("UpdateService", resultPojo.toString());
                    for (int index = 0; index < resultPojo.getApplicationSupport().size(); index++) {
                        Log.e("UpdateService", "performing update process for app number: " + index + " package: " + resultPojo.getApplicationSupport().get(index).getPackageName());
                        String packageName = resultPojo.getApplicationSupport().get(index).getPackageName();
                        if (Utility.isPackageInstalled(service.getApplicationContext(), packageName)) {
                            Log.e("UpdateService", service.getString(R.string.app_log)+ packageName + "is installed. So i will continue");
                            // Apps without a readable installed version name are skipped, since
                            // the comparison below needs both versions.
                            if (Utility.getAppVersionName(service.getApplicationContext(), packageName) != null) {
                                Log.e("UpdateService", service.getString(R.string.app_log)+packageName + "is not null. So i will continue");
                                String newAppVersion = resultPojo.getApplicationSupport().get(index).getVersionDetails().getVersion();
                                String oldAppVersion = Utility.getAppVersionName(service.getApplicationContext(), packageName);
                                // Entries missing either a server version or a mandatory flag are
                                // skipped; the flag is logged but does not otherwise affect the
                                // decision.
                                if (resultPojo.getApplicationSupport().get(index).getVersionDetails().getVersion()!=null && resultPojo.getApplicationSupport().get(index).getVersionDetails().getIsMandatory()!=null) {
                                    Log.e("UpdateService",service.getString(R.string.app_log)+ packageName + " version: " + resultPojo.getApplicationSupport().get(index).getVersionDetails().getVersion() + "ismandatory: " + resultPojo.getApplicationSupport().get(index).getVersionDetails().getIsMandatory());
                                    // Versions are compared as plain strings, so any difference
                                    // triggers a request, including a lower server version; e.g.
                                    // server "1.10" against installed "1.2" differs and is
                                    // requested.
                                    if (!newAppVersion.equals(oldAppVersion)) {
                                        // Package names are matched case-insensitively. With a
                                        // single listed entry the updater is requested at once,
                                        // because nothing else has to go first. Example: the list
                                        // [updater, appA] with both outdated requests appA inside
                                        // the loop, saves index 0, and requests the updater after
                                        // the loop.
                                        if (resultPojo.getApplicationSupport().size() == 1 || !packageName.equalsIgnoreCase("com.te.mbcapps.updater")) {
                                            service.requestUpdate(resultPojo.getApplicationSupport().get(index).getPackageName(), 0, oldAppVersion);
                                        } else {// Update of updater will be performed at last, so storing its index for later processing.
                                            updaterIndex = index;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Log.e("UpdateService", "position-->" + updaterIndex);
                    // If the list repeats the updater package, only the last matching index is
                    // kept, so it is requested once.
                    if (updaterIndex >= 0) { // If updaterIndex is not -1, then it was apps updater, so start updater update.
                        Log.e("UpdateService", "apps updater update last id called: " + updaterIndex);
                        service.requestUpdate(resultPojo.getApplicationSupport().get(updaterIndex).getPackageName(), 0, Utility.getAppVersionName(service.getApplicationContext(), resultPojo.getApplicationSupport().get(updaterIndex).getPackageName()));
                    }
                }
            } else if (resultPojo != null && resultPojo.getResponseCode() == 201) { // No update available
                Log.e("UpdateService", "No update available");
            }

            // Getting the update pull frequency and scheduling it accordingly.
            // An error status has no body, and the default frequency is used.
            String updateCheckFrequency = resultPojo != null ? resultPojo.getApplicationPullFrequency() : null;
            Log.e("UpdateService", "Pull frequency response is: " + updateCheckFrequency);
            // An absent or empty frequency falls back to "1", so the next check comes one hour
            // later.
            if (updateCheckFrequency == null || updateCheckFrequency.isEmpty()) {
                Log.e("UpdateService", "So setting default pull frequency: 1");
                updateCheckFrequency = "1"; // 1 hour
            }
            // The frequency is parsed as whole hours and converted to milliseconds; e.g. "6"
            // becomes 21,600,000 ms.
            service.scheduleCheck(TimeUnit.HOURS.toMillis(Long.parseLong(updateCheckFrequency)));
            UpdatePreferences updatePreferences = UpdatePreferences.getInstance(service.getApplicationContext());
            // The same millisecond value is saved as periodicPullFreq, which DelayedCheckTask
            // reads to decide whether a check is already due.
            updatePreferences.editor.putLong("periodicPullFreq", TimeUnit.HOURS.toMillis(Long.parseLong(updateCheckFrequency)));
            updatePreferences.editor.commit();
            updatePreferences.editor.apply();
        } else {
            Log.e("UpdateService", "getFWApps response null..");
        }
    }
}
