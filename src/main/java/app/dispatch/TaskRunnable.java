/*
 * Reports a finished install to listeners. When the update service holds a UUID for the given
 * package name, it reads that package's installed version name and broadcasts a success status
 * carrying the version, UUID and package name.
 */
package app.dispatch;

import android.util.Log;

import com.te.mbcapps.updater.update.UpdateSessionCallback;

import app.updater2.Utility;

/* Runs one of several deferred actions, selected by kind, on two captured objects. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Every kind value falls into the default branch, so target must be an
        // UpdateSessionCallback and argument a String, or the casts throw.
        switch (kind) {
            default:
                UpdateSessionCallback sessionCallback = (UpdateSessionCallback) target;
                String packageName = (String) argument;
                // A package with no recorded UUID returns quietly without sending a broadcast.
                if (sessionCallback.service.packageUuids.containsKey(packageName)) {
                    String versionName = Utility.getAppVersionName(sessionCallback.service.getApplicationContext(), packageName);
                    Utility.sendUpdateBroadcast(sessionCallback.service.getApplicationContext(), "Success", "Install Success", versionName, false, sessionCallback.service.packageUuids.get(packageName), packageName);
                    Log.e("UpdateService", "iCX upgradeStatus sent");
                    return;
                }
                return;
        }
    }
}
