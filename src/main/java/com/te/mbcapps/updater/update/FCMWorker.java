/*
 * Turns a WorkManager job's input into an Intent and starts UpdateService in the foreground, which
 * does the update check.
 */
package com.te.mbcapps.updater.update;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class FCMWorker extends Worker {
    public final Context context;
    public final Data inputData;

    public FCMWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        context = appContext;
        inputData = workerParams.getInputData();
    }

    @Override
    public Result doWork() {
        Intent intent = new Intent(context, UpdateService.class);
        // Defaults to 2 when the input lacks core_type.
        intent.putExtra("core_type",inputData.getInt("core_type",2));
        // Null when the input lacks PackageName.
        intent.putExtra("PackageName",inputData.getString("PackageName"));
        Log.d("FCMWorker","starting checkupdates for remote message");
        // Android requires the started service to call startForeground soon after.
        context.startForegroundService(intent);
        // Reports success once the start is requested, without awaiting the check.
        return Result.success();
    }
}
