/*
 * Handles the result of a registration attempt, keeping the start time and the request that
 * triggered it. On success it records the registration. Update type 3 then runs a full update
 * check; any other type runs the background task for the stored package and version. On failure it
 * stamps the time, posts the registration-failed message to the main handler, and schedules a
 * retry in 15 minutes. When offline it also turns on network listening so that a reconnection can
 * start a DelayedCheckTask.
 */
package com.te.mbcapps.updater.update;

import android.util.Log;

import app.updater2.FlagCallback;
import app.updater2.UpdatePreferences;

public final class UpdateRegistrationCallback implements FlagCallback {
    public final UpdateService service;
    public final long startTime;
    public final int updateType;
    public final String packageName;
    public final String version;

    public UpdateRegistrationCallback(UpdateService service, long startTime, int updateType, String packageName, String version) {
        this.service = service;
        this.startTime = startTime;
        this.updateType = updateType;
        this.packageName = packageName;
        this.version = version;
    }

    @Override
    public final void onFlagChanged(String message, boolean success) {
                if (success) {
                    // Saving the result to preferences
                    long elapsed = System.currentTimeMillis() - this.startTime; // Calculate time elapsed

                    Log.e("UpdateService", "Registration is success, Saving registration status :" + elapsed);
                    UpdatePreferences.getInstance(service.getApplicationContext()).setRegistrationSuccess(success);
                    if (this.updateType == 3) {
                        service.checkForUpdates();
                    } else {
                        Log.e("UpdateService", "isBundleUpdate Flag manual check else ---- " + service.isBundleUpdate.toString());
                        service.runBackgroundTask(this.packageName, this.version);
                    }
                } else {
                    // The timestamp is updated, so that DelayedCheckTask measures the pull
                    // interval from this failure.
                    UpdatePreferences.getInstance(service.getApplicationContext()).setTimeStamp(System.currentTimeMillis());
                    Log.e("UpdateService", "Registration failed : I was not able register with server.. ");
                    Log.e("UpdateService", " So scheduling another pull frequency check");
                    Log.e("UpdateService", "Registration failed, reverting back to normal state...");
                    service.mainHandler.post(new UpdateMessageTask(this.service, service.registrationFailedMessage, 1));

                    service.scheduleCheck(900000L);
                    if (!service.isNetworkAvailable()) {
                        Log.e("UpdateService", "Registration failed due to no internet connection, so register for network connectivity change receiver");
                        service.setNetworkListening(true);
                    }
                }

    }
}
