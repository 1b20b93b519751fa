/*
 * Lets one Runnable type carry several UpdateService jobs, picked by kind when run. Some kinds
 * drive the service itself: registering, scheduling a check, reporting this app's version or
 * requesting a launcher update. The rest call the service's updateListener and skip the call when
 * no listener is set. Each instance does a single job, fixed at construction.
 */
package com.te.mbcapps.updater.update;

import android.util.Log;

import app.updater2.UpdatePreferences;
import app.updater2.Utility;

/**
 * Dispatches a service job by kind 0 to 7; any other value runs the install-failed path.
 * Kinds 0 and 3 do the same thing.
 */
public final class UpdateServiceTask implements Runnable {
    public final UpdateService service;
    public final int kind;

    public UpdateServiceTask(final UpdateService service, final int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                executeBgService(service);
                break;

            case 1:
                reportOwnVersion(service);
                break;

            case 2:
                executeScheduleUpdate(service);
                break;

            case 3:
                executeBgServiceApi23(service);
                break;

            case 4:
                requestLauncherUpdate(service);
                break;

            case 5:
                checkingUpdate(service);
                break;

            case 6:
                resetCheckUpdate(service);
                break;

            case 7:
                launcherInstallSuccess(service);
                break;

            default:
                notifyInstallFailed(service);
                break;
        }
    }

    private void executeBgService(final UpdateService service) {
        Log.e("UpdateService", "executing in background service");
        service.ensureRegistered();
    }

    private void reportOwnVersion(final UpdateService service) {
        // Reports this app's own package with its currently installed version name and the status
        // string "3".
        service.reportInstallStatus("com.te.mbcapps.updater", Utility.getAppVersionName(service.getApplicationContext(), "com.te.mbcapps.updater"), "3");
    }

    private void executeScheduleUpdate(final UpdateService service) {
        // The value passed to scheduleCheck is the same 900000 that PeriodicCheckTask uses.
        service.scheduleCheck(900000L);
    }

    private void executeBgServiceApi23(final UpdateService service) {
        Log.e("UpdateService", "executing in background service");
        service.ensureRegistered();
    }

    private void requestLauncherUpdate(final UpdateService service) {
        // Any download id already stored for the launcher package is removed before the new
        // request, so an older id does not stay mapped to it. The null check covers a service
        // whose map is not set.
        if (service.downloadIds != null && service.downloadIds.containsKey("net.mbcplus.tv")) {
            service.downloadIds.remove("net.mbcplus.tv");
        }
        service.requestUpdate("net.mbcplus.tv", 0, Utility.getAppVersionName(service.getApplicationContext(), "net.mbcplus.tv"));
    }

    private void checkingUpdate(final UpdateService service) {
        if (service.updateListener != null) {
            service.updateListener.checking();
        }
    }

    private void resetCheckUpdate(final UpdateService service) {
        if (service.updateListener != null) {
            service.updateListener.initialState();
        }
    }

    private void launcherInstallSuccess(final UpdateService service) {
        Log.e("UpdateService", "Launcher install success. It is not FTI and Launcher is not foreground. So relaunch getIsFTIFlow " + UpdatePreferences.getInstance(service.getApplicationContext()).isFti() + " " + !Utility.isAppInForeground(service.getApplicationContext()));
        UpdatePreferences preferences = UpdatePreferences.getInstance(service.getApplicationContext());
        // The deferral count is reset and committed first, so it is stored whichever branch
        // follows.
        preferences.editor.putInt("timesDeferred", 0);
        preferences.editor.commit();
        // During FTI, only the isFTI flag is cleared and nothing is launched. Otherwise the
        // foreground check chooses: the relaunch dialog when the app is in the background, or
        // launching the home app directly when it is in front.
        if (UpdatePreferences.getInstance(service.getApplicationContext()).isFti()) {
            UpdatePreferences ftiPreferences = UpdatePreferences.getInstance(service.getApplicationContext());
            ftiPreferences.editor.putBoolean("isFTI", false);
            ftiPreferences.editor.commit();
        } else {
            if (!Utility.isAppInForeground(service.getApplicationContext())) {
                service.showRelaunchDialog();
            } else Utility.launchHomeApp(service.getApplicationContext());
        }
    }

    private void notifyInstallFailed(final UpdateService service) {
        if (service.updateListener != null) {
            service.updateListener.installFailed();
        }
    }
}
