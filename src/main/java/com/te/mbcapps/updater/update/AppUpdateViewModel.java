package com.te.mbcapps.updater.update;

import android.util.Log;

import api.ApiClient;
import api.UpdateApi;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;

public final class AppUpdateViewModel extends androidx.lifecycle.ViewModel {

    public final MutableLiveData<UpdateAppsPojo> appUpdates = new MutableLiveData<>();

    /**
     * Enqueues the request and returns the LiveData at once. The result arrives later through
     * AppUpdateCallback, and is null on failure. Every call reuses the same appUpdates, so earlier
     * observers also see later results.
     */
    public final MutableLiveData<UpdateAppsPojo> getAppUpdate(String stbMake, String stbModel, String serialNumber, String firmwareVersion, String bearerToken) {
        Call call = ApiClient.getInstance().retrofit.create(UpdateApi.class)
                .getFwApps(stbMake, stbModel, serialNumber, firmwareVersion, bearerToken);
        Log.e("UpdateAppsRepo", "getAppUpdate request: " + call.request().toString());
        call.enqueue(new AppUpdateCallback(appUpdates));
        return appUpdates;
    }
}
