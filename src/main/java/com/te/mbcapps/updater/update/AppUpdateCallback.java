package com.te.mbcapps.updater.update;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every outcome sets holder: the parsed body on a response, and null when there is no
 * response or the call failed. Observers must treat null as a failed check.
 */
public final class AppUpdateCallback implements Callback<UpdateAppsPojo> {
    public final MutableLiveData<UpdateAppsPojo> holder;

    public AppUpdateCallback(MutableLiveData<UpdateAppsPojo> holder) {
        this.holder = holder;
    }

    @Override
    public final void onResponse(Call<UpdateAppsPojo> call, Response<UpdateAppsPojo> response) {
        // A non-2xx response also takes this branch. Retrofit leaves body() null then, so
        // observers see null here too.
        if (response != null) {
            Log.e("UpdateAppsRepo", "GetAppUpdate Response code -- " + response.code());
            holder.postValue(response.body());
        } else {
            Log.e("UpdateAppsRepo", "GetAppUpdate response null..");
            holder.postValue(null);
        }
    }

    @Override
    public final void onFailure(Call<UpdateAppsPojo> call, Throwable t) {
        Log.e("UpdateAppsRepo", "GetAppUpdate failed..");
        holder.postValue(null);
    }
}
