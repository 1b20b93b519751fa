/*
 * Runnable that decides when the next update check runs. Kind 0 only schedules a check 15 minutes
 * ahead. Every other kind first turns off network listening. It then compares the time since the
 * stored timestamp with the stored pull frequency, checking at once when the interval has passed
 * and otherwise scheduling only the time that remains.
 */
package com.te.mbcapps.updater.update;

import android.util.Log;

import app.updater2.UpdatePreferences;

public final class DelayedCheckTask implements Runnable {
    /**
     * 0 selects the fixed 15-minute schedule; any other value runs the default branch, which is
     * placed first in the switch.
     */
    public final int kind;
    public final SystemEventReceiver receiver;

    public DelayedCheckTask(SystemEventReceiver receiver, int kind) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                // Network listening is switched off before deciding, so it ends whichever branch
                // follows.
                this.receiver.service.setNetworkListening(false);
                long lastTimeStamp = UpdatePreferences.getInstance(this.receiver.service.getApplicationContext()).getTimeStamp();
                long periodicPullFreq = UpdatePreferences.getInstance(this.receiver.service.getApplicationContext()).getPeriodicPullFreq();
                // -1 means no timestamp is stored, so no elapsed time can be computed and a full
                // pull interval is scheduled instead.
                if (lastTimeStamp != -1) {
                    long diff = System.currentTimeMillis() - lastTimeStamp;
                    Log.e("UpdateService", "Old TimeStamp-->" + lastTimeStamp + " Difference-->" + diff + " current Time-->" + System.currentTimeMillis());

                    // Example with a frequency of 3,600,000 ms: a last check 4,000,000 ms ago
                    // exceeds it and checks now; one 1,000,000 ms ago schedules the remaining
                    // 2,600,000 ms.
                    if (diff > periodicPullFreq) {
                        Log.e("UpdateService", "U have recently checked [within " + UpdatePreferences.getInstance(this.receiver.service.getApplicationContext()).getPeriodicPullFreq() + " hrs]");
                        Log.e("SheduleTime exceeds", "> " + ((UpdatePreferences.getInstance(this.receiver.service.getApplicationContext()).getPeriodicPullFreq() + lastTimeStamp) - System.currentTimeMillis()));
                        this.receiver.service.checkForUpdates();
                    } else {
                        Log.e("UpdateService", "diff is lesser than pullfreq" + diff);
                        long nextCheckTime = periodicPullFreq + lastTimeStamp;
                        long remainingTime = nextCheckTime - System.currentTimeMillis();
                        Log.e("UpdateService", "remaining Schedule time" + remainingTime);

                        this.receiver.service.scheduleCheck(remainingTime);

                    }

                } else {
                    this.receiver.service.scheduleCheck(periodicPullFreq);
                    Log.e("UpdateService", "old timestamp > " + lastTimeStamp);
                }
                break;
            }
            case 0: {
                // Schedule regular check for updates.
                this.receiver.service.scheduleCheck(900000L); // 15 minutes
                break;
            }
        }
    }
}
