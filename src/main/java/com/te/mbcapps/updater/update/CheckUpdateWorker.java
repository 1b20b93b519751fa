/*
 * A WorkManager job that sends a check-update request through Retrofit and hands the reply to a
 * RetrofitCallback built around this worker.
 */
package com.te.mbcapps.updater.update;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiClient;
import api.UpdateApi;

public class CheckUpdateWorker extends Worker {

    public CheckUpdateWorker(final Context context, final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        UpdateApi updateApi = ApiClient.getInstance().retrofit.create(UpdateApi.class);
        updateApi.checkUpdate(1).enqueue(new RetrofitCallback(this));

        // enqueue is asynchronous, so success is returned at once, before any reply arrives and
        // whatever the request's outcome.
        return Result.success();
    }
}
