/*
 * Runnable that performs one of two actions, chosen by taskType when it runs. Types 0, 1 and 3
 * call Utility.schedulePeriodicCheck with 900000L. Type 2 and any other value send the FCM token
 * held in UpdatePreferences to Utility.updateFcmToken, but only when one is stored.
 */
package app.updater2;

import android.content.Context;
import android.util.Log;

public final class DelayedTaskRunnable implements Runnable {

    public final Context context;
    public final int taskType;

    public DelayedTaskRunnable(Context context, int taskType) {
        this.taskType = taskType;
        this.context = context;
    }

    @Override
    public void run() {
        switch(this.taskType) {
            case 0: {
                Utility.schedulePeriodicCheck(this.context, 900000L);
                return;
            }
            case 1: {
                Utility.schedulePeriodicCheck(this.context, 900000L);
                return;
            }
            case 2: {
                Log.e("Utility", "Registration is success. So sending FCM token to the server");
                // A null token means none has been saved under fcm_token, and nothing is sent.
                String token = UpdatePreferences.getInstance(context).prefs.getString("fcm_token", null);
                if(token != null) {
                    // The preference is read a second time rather than reusing token; both reads
                    // return the same stored value unless it changes in between.
                    Utility.updateFcmToken(context, UpdatePreferences.getInstance(context).prefs.getString("fcm_token", null));
                }
                return;
            }
            case 3: {
                Utility.schedulePeriodicCheck(this.context, 900000L);
                return;
            }
            // Any taskType outside 0 to 3 takes the same path as 2.
            default: {
                Log.e("Utility", "Registration is success. So sending FCM token to the server");
                String token = UpdatePreferences.getInstance(context).prefs.getString("fcm_token", null);
                if(token != null) {
                    Utility.updateFcmToken(context, UpdatePreferences.getInstance(context).prefs.getString("fcm_token", null));
                }
                return;
            }
        }
    }
}
