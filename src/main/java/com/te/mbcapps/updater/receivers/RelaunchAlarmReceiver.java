/*
 * Answers any broadcast it receives, such as a scheduled alarm, by scheduling a service start with
 * mode 9, all boolean flags false and every string argument empty.
 */
package com.te.mbcapps.updater.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.updater2.Utility;

public class RelaunchAlarmReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.e("RebootDeviceAlarmReceiver", "onReceive called for RebootDeviceAlarmReceiver>>>>>>>>>>>>>");
        Utility.scheduleStartService(context, 9, false, false, "", false, "", false, "", "");
    }
}
