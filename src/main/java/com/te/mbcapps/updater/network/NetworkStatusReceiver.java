/*
 * Turns any broadcast it receives into a posted call to NetworkMonitor.updateStatus, which runs
 * after onReceive returns on the looper of the thread that received the broadcast.
 */
package com.te.mbcapps.updater.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import net.NetworkMonitor;

public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.e("NetworkStatusReceiver", "NetworkStatusReceived : " + intent.getAction());
        Handler handler = new Handler();
        handler.post(() -> NetworkMonitor.getInstance(context).updateStatus());
    }
}
