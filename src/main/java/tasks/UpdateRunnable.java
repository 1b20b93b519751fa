/*
 * Copies the worker's fetched update list and availability flag into the FTIAppUpdateService
 * instance that the worker holds.
 */
package tasks;

import com.te.mbcapps.updater.aidl.FTIAppUpdateService;
import com.te.mbcapps.updater.update.UpdateAppsPojo;
import com.te.mbcapps.updater.workmanager.PeriodicUpdateWorker;

/**
 * Hands the fetched apps list and whether an update is available to the Hook app's service.
 */
public final class UpdateRunnable implements Runnable {
    public final PeriodicUpdateWorker worker;
    public final UpdateAppsPojo updateData;
    public final boolean updateAvailable;
    public final int kind;

    public UpdateRunnable(PeriodicUpdateWorker worker, UpdateAppsPojo updateData, boolean updateAvailable, int kind) {
        this.worker = worker;
        this.updateData = updateData;
        this.updateAvailable = updateAvailable;
        this.kind = kind;
    }

    @Override
    public void run() {
        FTIAppUpdateService service = worker.ftiService;
        // With no service attached, both values are dropped and nothing retries them.
        if (service != null) {
            // The pojo is stored by reference, so the service shares the very object the worker
            // built.
            service.updateApps = updateData;
            service.isUpdateAvailable = updateAvailable;
        }
    }
}
