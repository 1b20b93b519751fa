/*
 * Sends one blocking app-update check to the server on the calling thread and hands the parsed
 * result to the ResultDispatcher, or null when the body is empty or the call fails. The request
 * carries the device make and model, the firmware build, the pseudonymised id, the package and its
 * current version, and push and manual flags sent as the strings "1" or "0". A push flag stored in
 * UpdatePreferences is read before the request and cleared afterwards, so it marks only one check.
 * Because execute() blocks on the network, run() must be called off the main thread.
 */
package com.te.mbcapps.updater.update;

import android.os.Build;
import android.util.Log;

import java.io.IOException;

import api.ApiClient;
import api.UpdateApi;
import retrofit2.Call;
import retrofit2.Response;
import app.updates.ResultDispatcher;
import app.updater2.DeviceInfo;
import app.updater2.UpdatePreferences;
import app.updater2.Utility;

public final class CheckUpdateRunnable implements Runnable {
    public final String manualCheck;
    public final ResultDispatcher callback;
    public final String currentVersion;
    public final String packageName;
    public final String pseudonymisedId;
    public final UpdateService service;

    public CheckUpdateRunnable(UpdateService service, String pseudonymisedId, ResultDispatcher callback, String packageName, String currentVersion) {
        this.service = service;
        this.pseudonymisedId = pseudonymisedId;
        this.callback = callback;
        this.packageName = packageName;
        this.currentVersion = currentVersion;
        // manualCheck is fixed at "0" for every instance; no constructor argument can change it.
        this.manualCheck = "0";
    }

    @Override
    public final void run() {
        // If any required value is null, only a debug line is logged and the callback is never
        // invoked, so the caller receives no response at all.
        if (pseudonymisedId != null && callback != null && packageName != null && currentVersion != null) {
            String pushCheck;
            if (UpdatePreferences.getInstance(service.getApplicationContext()).prefs.getBoolean("isPushUpdate", false)) {
                pushCheck = "1";
            } else {
                pushCheck = "0";
            }
            String stbMake = Build.MANUFACTURER;
            String stbModel = DeviceInfo.DEVICE_MODEL;
            Log.e("UpdateService", "> stbMake - " + stbMake + ", stbModel - " + stbModel + ", firmwareVersion - " + Build.VERSION.INCREMENTAL
                    + ", pId - " + pseudonymisedId + ", packageName - " + packageName + ", currentVersion - " + currentVersion
                    + ", category - 1,pushCheckUpdate: " + pushCheck + ", manulaCheckUpdate" + manualCheck);
            // The category argument is fixed at "1" for every request.
            Call<CheckUpdatePojo> call = ApiClient.getInstance().retrofit.create(UpdateApi.class)
                    .checkAppUpdate(stbMake, stbModel, pseudonymisedId, Build.VERSION.INCREMENTAL, "1", pushCheck, currentVersion, packageName, manualCheck, Utility.getClientInfo(service.getApplicationContext()));
            // call.request() only builds the request so its URL can be logged; nothing goes over
            // the network until execute().
            Log.e("UpdateService", "CheckAppUpdate Request sent -- " + call.request().url());
            try {
                Response<CheckUpdatePojo> response = call.execute();
                // Retrofit leaves body() null for non-2xx responses. That case is reported the
                // same way as a network failure, with handleUpdateResponse(null).
                if (response.body() != null) {
                    Log.e("UpdateService", "CheckAppUpdate Response code received for -- " + packageName + " " + response.code());
                    CheckUpdatePojo pojo = response.body();
                    Log.e("UpdateService", "CheckUpdatePojo obtained -- " + packageName + " " + pojo.toString());
                    callback.handleUpdateResponse(pojo);
                } else {
                    Log.e("UpdateService", "CheckUpdate response null..");
                    callback.handleUpdateResponse(null);
                }
            } catch (IOException e) {
                // An IOException from execute() still reaches the callback as null, so a network
                // or conversion failure looks the same to it as an empty body.
                Log.e("UpdateService", "CheckAppUpdate failed..");
                callback.handleUpdateResponse(null);
                Log.e("UpdateService", "Exception :" + e.getMessage());
            }
            // The flag is cleared whether the request succeeded or failed, so the next check goes
            // out with pushCheck "0" unless the flag is set again.
            if (UpdatePreferences.getInstance(service.getApplicationContext()).prefs.getBoolean("isPushUpdate", false)) {
                UpdatePreferences prefs = UpdatePreferences.getInstance(service.getApplicationContext());
                prefs.editor.putBoolean("isPushUpdate", false);
                prefs.editor.commit();
            }
        } else {
            Log.d("UpdateService", "Parameter is missing...");
        }
    }
}
