/*
 * Starts UpdateService in the foreground from a work request, translating the work input into
 * intent extras. core_type is always copied, defaulting to 1. The package name, the UUID, and the
 * location with version are copied only when CONTAINS_PACKAGE_NAME_FLAG, CONTAINS_UUID_FLAG or
 * EXTRA_FIELDS is true. CLEAR_TASK_FLAG adds the new-task and clear-task flags to the intent.
 * Success is returned once the start is requested.
 */
package com.te.mbcapps.updater.workmanager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.te.mbcapps.updater.update.UpdateService;

import androidx.work.Data;

public class StartServiceWorker extends Worker {

    public final Context context;
    public final Data inputData;

    public StartServiceWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.context = appContext;
         this.inputData=workerParams.getInputData();
    }


    @Override
    public Result doWork() {
        Intent serviceIntent = new Intent(context, UpdateService.class);
        serviceIntent.putExtra("core_type",inputData.getInt("core_type", 1));

        if (inputData.getBoolean("CLEAR_TASK_FLAG", false)) {
            // setFlags replaces the intent's flags rather than adding to them; this intent is
            // newly built, so no earlier flags are lost.
            serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        if (inputData.getBoolean("CONTAINS_PACKAGE_NAME_FLAG", false)) {
            serviceIntent.putExtra("PackageName", inputData.getString("PackageName"));
        }
        if (inputData.getBoolean("CONTAINS_UUID_FLAG", false)) {
            serviceIntent.putExtra("UUID", inputData.getString("UUID"));
        }

        if (inputData.getBoolean("EXTRA_FIELDS", false)) {
            serviceIntent.putExtra("Location",inputData.getString("Location"));
            serviceIntent.putExtra("Version", inputData.getString("Version"));

        }

        Log.d("StartServiceWorker", "starting checkupdates for remote message");
        context.startForegroundService(serviceIntent);
        return Result.success();
    }
}
