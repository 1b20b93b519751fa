package com.te.mbcapps.updater.update;

import android.util.Log;

import api.ApiClient;
import api.UpdateApi;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;

public final class AppUpdateViewModel extends androidx.lifecycle.ViewModel {

    public final MutableLiveData<UpdateAppsPojo> holder = new MutableLiveData<>();

    /**
     * Enqueues the request and returns the LiveData at once. The result arrives later through
     * AppUpdateCallback, and is null on failure. Every call reuses the same holder, so earlier
     * observers also see later results.
     */
    public final MutableLiveData<UpdateAppsPojo> getAppUpdate(String requestBody, String stbModelName, String stbSerialNo, String deviceId, String appMode) {
        Call call = ApiClient.getInstance().retrofit.create(UpdateApi.class)
                .getFwApps(requestBody, stbModelName, stbSerialNo, deviceId, appMode);
        Log.e("UpdateAppsRepo", "getAppUpdate request: " + call.request().toString());
        call.enqueue(new AppUpdateCallback(holder));
        return holder;
    }
}
