/*
 * Receiver whose eventType picks its behaviour. Type 0 runs on network events. On first run it
 * stamps the time, requests an update for one fixed package, and starts a thread that schedules a
 * 15-minute check. On later events, when the network is available, it posts a DelayedCheckTask
 * after two seconds to choose between checking now and rescheduling. Any other type reacts to
 * package intents: when the data string contains one fixed package name, it clears the download
 * list and requests a fresh update for that package.
 */
package com.te.mbcapps.updater.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import app.updater2.UpdatePreferences;
import app.updater2.Utility;

public final class SystemEventReceiver extends BroadcastReceiver {
    public final int eventType;
    public final UpdateService service;

    public SystemEventReceiver(UpdateService service, int eventType) {
        this.eventType = eventType;
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (eventType) {
            case 0: {
                if (UpdatePreferences.getInstance(context).isFti()) { // If the application is running first time
                    Log.e("UpdateService", "getIsFTIFlow If");

                    // The timestamp is set first, so that later DelayedCheckTask runs measure the
                    // pull interval from this first run.
                    UpdatePreferences.getInstance(context).setTimeStamp(System.currentTimeMillis());
                    service.requestUpdate("net.mbcplus.tv", 0, Utility.getAppVersionName(context, "net.mbcplus.tv"));

                    new Thread(new DelayedCheckTask(this, 0)).start();
                } else { // If network lost and reconnected, then request update
                    Log.e("UpdateService", "getIsFTIFlow else");
                    if (service.isNetworkAvailable()) {
                        Log.e("UpdateService", "Network reconnected...");
                        // If the timestamp crosses the pull frequency, then check for updates
                        new Handler().postDelayed(new DelayedCheckTask(this, 1), 2000);
                    }
                }
                break;
            }
            default:
                Log.e("icx_replaced_receiver", "uninstalled");
                if (intent != null) {
                    Log.e("icx_replaced_receiver", intent.getDataString());
                    // The data string carries the package URI, so contains matches the package
                    // name inside it.
                    if (intent.getDataString().contains("com.tataelxsi.icx")) {
                        service.clearDownloadList(context);
                        service.requestUpdate("com.tataelxsi.icx", 0, Utility.getAppVersionName(service.getApplicationContext(), "com.tataelxsi.icx"));
                    }
                }
                break;
        }
    }
}
