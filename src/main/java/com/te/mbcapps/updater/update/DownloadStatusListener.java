/*
 * Turns download status callbacks into changes on an AppDetailsScreenActivity's progress views and
 * update button. A running download hides the open-or-update button. A successful one hides the
 * progress views, shows the no-update message and sets the details' updateStatus to 0. Any call
 * with nonzero byte counts sets the progress bar percentage.
 */
package com.te.mbcapps.updater.update;

import android.app.DownloadManager;
import android.util.Log;
import android.view.View;

import com.te.mbcapps.updater.R;

public final class DownloadStatusListener implements AppsUpdateFragment.Callback {
    public final AppDetailsScreenActivity activity;

    public DownloadStatusListener(AppDetailsScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(String appPackageName, int downloadStatus, int bytesSoFar, int totalSize) {
        AppDetailsScreenActivity app = activity;
        // The check compares the activity's current package with its loaded details; the
        // appPackageName argument itself is not consulted.
        if (app.appPackageName.equalsIgnoreCase(app.appDetails.applicationSupportItem.getPackageName())) {
            Log.e("AppDetailsScreenActivity", "settingItemsCompleted " + downloadStatus);
            // A status of -1, which UpdateTask sends when polling fails, matches no case and, with
            // zero bytes, changes nothing on screen.
            switch (downloadStatus) {
                case DownloadManager.STATUS_FAILED: {
                    Log.e("AppDetailsScreenActivity", "Download Failed......");
                } break;
                case DownloadManager.STATUS_PENDING: {
                    Log.e("AppDetailsScreenActivity", "Download Pending......");
                } break;
                case DownloadManager.STATUS_RUNNING: {
                    Log.e("AppDetailsScreenActivity", "Downloading......" + bytesSoFar);
                    app.pgBarStatus.setText(app.getString(R.string.downloading));
                    app.openOrUpdateButton.setEnabled(false);
                    app.openOrUpdateButton.setClickable(false);
                    app.openOrUpdateButton.setVisibility(View.GONE);
                } break;
                case DownloadManager.STATUS_SUCCESSFUL: {
                    Log.e("AppDetailsScreenActivity", "Download Successful......");
                    app.pgBarStatus.setText(app.getString(R.string.installing));
                    app.progressBar.setProgress(0);
                    app.progressBar.setVisibility(View.GONE);
                    app.pgBarStatus.setVisibility(View.GONE);
                    app.noUpdateTextView.setVisibility(View.VISIBLE);
                    app.noUpdateTextView.setText(app.getString(R.string.no_update_available_error_msg));
                    app.openOrUpdateButton.setVisibility(View.GONE);
                    app.cancelButton.setVisibility(View.GONE);
                    app.appDetails.updateStatus = 0;
                } break;
                case DownloadManager.STATUS_PAUSED: {
                    Log.e("AppDetailsScreenActivity", "Download Paused......");
                } break;
            }

            // Runs after the switch for every status. On success the bar, just reset to 0 and
            // hidden, is set again to the final percentage. The zero checks avoid dividing by a
            // zero total.
            if (bytesSoFar != 0 && totalSize != 0) {
                // The ratio is taken in float before rounding: 512 of 2048 bytes gives 0.25 × 100
                // = 25.
                int progress = Math.round((float) (bytesSoFar / (float) totalSize * 100.0));
                Log.e("AppDetailsScreenActivity", "Updating progress bar to -- " + progress);
                app.progressBar.setProgress(progress);
                app.openOrUpdateButton.setEnabled(false);
            }
        }
    }
}
