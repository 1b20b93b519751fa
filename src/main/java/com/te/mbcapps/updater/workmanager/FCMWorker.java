/*
 * Turns a queued work request into a foreground start of UpdateService, copying "core_type" (2
 * when absent) and "PackageName" from the work input into the intent extras. doWork reports
 * success as soon as the start is requested and does not wait for the service.
 */
package com.te.mbcapps.updater.workmanager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.te.mbcapps.updater.update.UpdateService;

import androidx.work.Data;

public class FCMWorker extends Worker {

    public final Context context;
    public final Data inputData;

    public FCMWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.context = appContext;
        inputData=workerParams.getInputData();

    }
    @Override
    public Result doWork() {
        Intent serviceIntent = new Intent(context, UpdateService.class);
        serviceIntent.putExtra("core_type", inputData.getInt("core_type", 2));

        serviceIntent.putExtra("PackageName", inputData.getString("PackageName"));

        Log.d("FCMWorker", "starting checkupdates for remote message");
        // startForegroundService requires the started service to call startForeground shortly
        // afterwards, or the platform stops it.
        context.startForegroundService(serviceIntent);
        return Result.success();

    }
}
