/*
 * Bound service that gives every binding client the same AppUpdateStub, built with this service so
 * the stub can reach its fields. Start requests are only logged, and START_STICKY asks the system
 * to recreate the service after it is killed.
 */
package com.te.mbcapps.updater.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.te.mbcapps.updater.update.UpdateAppsPojo;

import binder.AppUpdateStub;

public class FTIAppUpdateService extends Service {
    public static final String TAG = FTIAppUpdateService.class.getName();
    public UpdateAppsPojo updateApps;
    public String appsName;
    public boolean isUpdateAvailable;
    public int sliderIcon;

    /**
     * One stub per service instance, created at construction, so all clients share it.
     */
    public final AppUpdateStub updateStub = new AppUpdateStub(this);

    @Override
    public final IBinder onBind(Intent intent) {
        return updateStub;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate called");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand called" + flags + " start id-->" + startId);
        return START_STICKY;
    }

}
