package app.dispatch;

import android.util.Log;

import com.te.mbcapps.updater.update.UpdateSessionCallback;

import app.updater2.Utility;

/* Runs one of several deferred actions, selected by kind, on two captured objects. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Kind selects the branch in run(); target and argument must be the types that branch casts
     * to, or run() throws ClassCastException.
     */
    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch (kind) {
            default:
                UpdateSessionCallback updateSessionCallback = (UpdateSessionCallback) target;
                String packageName = (String) argument;
                // The broadcast is sent only for a package with a pending update entry; any other
                // package is ignored.
                if (updateSessionCallback.service.packageVersions.containsKey(packageName)) {
                    String versionName = Utility.getAppVersionName(updateSessionCallback.service.getApplicationContext(), packageName);
                    Utility.sendUpdateBroadcast(updateSessionCallback.service.getApplicationContext(), "Success", "Install Success", versionName, false, (String) updateSessionCallback.service.packageVersions.get(packageName), packageName);
                    Log.e("UpdateService", "iCX upgradeStatus sent");
                    return;
                }
                return;
        }
    }
}
