package com.te.mbcapps.updater.update;

import android.util.Log;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.te.mbcapps.updater.workmanager.PeriodicUpdateWorker;

import java.util.concurrent.TimeUnit;

/**
 * interval is only logged. The request always uses a fixed 900000 ms delay, which is 15 minutes.
 */
public final class PeriodicCheckTask implements Runnable {
    public final UpdateService service;
    public final long interval;

    public PeriodicCheckTask(final UpdateService service, final long interval) {
        this.service = service;
        this.interval = interval;
    }

    @Override
    public final void run() {
        Log.e("UpdateService", "scheduling periodic check after " + interval);
        final TimeUnit unit = TimeUnit.MILLISECONDS;
        // Periodic request with its initial delay and constraints set on the work spec
        final PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(PeriodicUpdateWorker.class, 900000L, unit);
        // setInitialDelay throws when the current time plus the delay would pass Long.MAX_VALUE.
        // With the fixed 900000 ms this cannot happen.
        builder.setInitialDelay(900000L, unit);
        builder.setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());
        final PeriodicWorkRequest request = builder.build();
        WorkManager.getInstance(service.getApplicationContext()).enqueue(request);
    }
}
