/*
 * Carries one install result and, when run, passes the package name and success flag to the
 * service's updateListener.
 */
package tasks;

import com.te.mbcapps.updater.update.UpdateService;

/**
 * Tells the service's listener, on the main thread, that an install finished.
 */
public final class InstallStatusTask implements Runnable {
    public final UpdateService service;
    public final String packageName;
    public final boolean success;
    public final int kind;

    public InstallStatusTask(UpdateService service, String packageName, boolean success, int kind) {
        this.service = service;
        this.packageName = packageName;
        this.success = success;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The listener is read at run time, so one cleared since the task was built simply gets
        // nothing, with no NullPointerException.
        if (service.updateListener != null) {
            service.updateListener.installComplete(packageName, success);
        }
    }
}
