/*
 * FlagCallback that turns the registration result into main-thread work. Success posts an
 * UpdateCheckRunnable carrying the stored pseudonymised id. Failure dismisses the fragment's
 * progress dialog, if any, and shows a toast.
 */
package core.device.app.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.te.mbcapps.updater.update.AppsUpdateFragment;
import com.te.mbcapps.updater.update.UpdateCheckRunnable;

import app.updater2.FlagCallback;
import app.updater2.UpdatePreferences;

/**
 * The main screen's answer to the device registration: once registered it fetches the apps list;
 * a refused registration closes the loading dialog and says why.
 */
public final class RegistrationCallback implements FlagCallback {
    public final AppsUpdateFragment fragment;
    public final Context context;

    public RegistrationCallback(AppsUpdateFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onFlagChanged(String key, boolean value) {
        Log.e(AppsUpdateFragment.TAG, "registration: " + value + " " + key);
        // Both branches post to the main looper, so the check and the toast run on the UI thread
        // whichever thread calls this.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (value) {
            // The id is read when this callback fires, not later when the runnable runs.
            String pseudonymisedId = UpdatePreferences.getInstance(context).getPseudonymisedId();
            mainHandler.post(new UpdateCheckRunnable(fragment, pseudonymisedId, 0));
        } else {
            mainHandler.post(() -> {
                if (fragment.progressDialog != null) {
                    fragment.progressDialog.dismiss();
                }
                // On failure the key string itself is shown as the toast message.
                Toast.makeText(context, key, Toast.LENGTH_LONG).show();
            });
        }
    }
}
