/*
 * Click handler that sends the user to the store listing for a given package, through the store
 * app when one handles market links and otherwise through the web page, then closes the update
 * dialog.
 */
package com.te.mbcapps.updater.update;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.te.mbcapps.updater.R;

import net.NetworkMonitor;

public final class PlayStoreClickListener implements View.OnClickListener {
    public final AppDetailsScreenActivity activity;
    public final String packageName;
    public final AppUpdateDialog dialog;

    public PlayStoreClickListener(AppDetailsScreenActivity activity, String packageName, AppUpdateDialog dialog) {
        this.activity = activity;
        this.packageName = packageName;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AppDetailsScreenActivity app = activity;
        // Offline, only a toast is shown and the dialog stays open; online, the dialog is
        // dismissed even when appDetails is null and no intent was sent.
        if (NetworkMonitor.getInstance(app).isConnected()) {
            Log.e("AppDetailsScreenActivity", "openGooglePlayStore");
            if (app.appDetails != null) {
                try {
                    // The listing uses the packageName passed in, not appDetails; request code 100
                    // identifies the result returned to the activity.
                    app.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)), 100);
                } catch (ActivityNotFoundException e) {
                    // no store app installed, fall back to the web page
                    Log.e("AppDetailsScreenActivity", "ActivityNotFoundException");
                    app.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), 100);
                }
            }
            dialog.dismiss();
        } else {
            Toast.makeText(app, app.getString(R.string.no_internet_title), Toast.LENGTH_LONG).show();
        }
    }
}
