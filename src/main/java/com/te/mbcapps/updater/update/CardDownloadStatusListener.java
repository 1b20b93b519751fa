/*
 * Reacts to one package's download status. It first switches that card's progress views and update
 * button by status. Then, when both byte counts are nonzero, it pushes the rounded percentage into
 * the card's bar and into the matching row of the non-Google and system app lists. Those rows get
 * updateStatus 2 while downloading and 3 at 100 percent, and the owning adapter is told that
 * position changed. A successful download also posts status 3 to DownloadQueue and re-enables the
 * fragment's two update-all buttons.
 */
package com.te.mbcapps.updater.update;

import static com.te.mbcapps.updater.update.AppsUpdateFragment.TAG;

import android.app.DownloadManager;
import android.util.Log;
import android.view.View;

import com.te.mbcapps.updater.R;

import queue.DownloadQueue;

/**
 * Handles DownloadManager status reports for one package. It toggles that package's row views and
 * mirrors progress into whichever app list holds the package.
 */
public final class CardDownloadStatusListener implements AppsUpdateFragment.Callback {

    /**
     * The fragment supplies the strings, both app lists with their adapters, the update-all
     * buttons and the lock object.
     */
    public final AppsUpdateFragment fragment;
    /**
     * Matched case-insensitively against each row's package name and appended to every log line.
     */
    public final String packageName;
    /**
     * The card's own views. Only these have their visibility switched; list rows change only
     * through their adapters.
     */
    public final ViewPojo views;

    public CardDownloadStatusListener(final AppsUpdateFragment fragment, final String packageName, final ViewPojo views) {
        this.fragment = fragment;
        this.packageName = packageName;
        this.views = views;
    }

    @Override
    public final void onComplete(final String reportedPackage, final int status,
                           final int soFar, final int total) {
        // Statuses are DownloadManager constants. A paused download is only logged, so the views
        // keep whatever state they had.
        if (status == DownloadManager.STATUS_PENDING) {
            Log.e(TAG, "Download Pending......" + packageName);
            // Pending shows the progress area and status text and hides the update button, whose
            // text still becomes the pending string.
            views.progressBar.setVisibility(View.VISIBLE);
            views.progressLayout.setVisibility(View.VISIBLE);
            views.statusView.setVisibility(View.VISIBLE);
            views.updateButton.setVisibility(View.GONE);
            views.updateButton.setText(fragment.getString(R.string.pending));
        } else if (status == DownloadManager.STATUS_PAUSED) {
            Log.e(TAG, "Download Paused......" + packageName);
        } else if (status == DownloadManager.STATUS_RUNNING) {
            Log.e(TAG, packageName + " Downloading......" + packageName);
            // Running only re-shows the progress views and leaves the button and its text as they
            // were.
            views.progressBar.setVisibility(View.VISIBLE);
            views.progressLayout.setVisibility(View.VISIBLE);
            views.statusView.setVisibility(View.VISIBLE);
        } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
            Log.e(TAG, "Download Successful......" + packageName);
            // On success the bar is set to 100 before it is hidden. The queue status for the
            // package becomes 3, the same value the list rows get at 100 percent below.
            views.progressBar.setProgress(100);
            views.progressBar.setVisibility(View.GONE);
            views.progressLayout.setVisibility(View.GONE);
            views.statusView.setVisibility(View.GONE);
            views.updateButton.setVisibility(View.GONE);
            views.statusView.setText(fragment.appContext.getResources().getString(R.string.installing));
            DownloadQueue.getInstance().post(3, packageName);
            // Only success re-enables the fragment's two buttons. Failure leaves them as they are.
            fragment.updateAllButton.setEnabled(true);
            fragment.thirdPartyUpdateAllButton.setEnabled(true);
        } else if (status == DownloadManager.STATUS_FAILED) {
            Log.e(TAG, "Download Failed......" + packageName);
            // Failure hides the progress area and brings the update button back with the update
            // label.
            views.progressBar.setVisibility(View.GONE);
            views.progressLayout.setVisibility(View.GONE);
            views.statusView.setVisibility(View.GONE);
            views.updateButton.setVisibility(View.VISIBLE);
            views.updateButton.setText(fragment.appContext.getResources().getString(R.string.update));
        }

        // This runs for every status, but only when both counts are nonzero, which also keeps
        // total out of the divisor when it is 0. Example: soFar 512 of total 2048 gives
        // round(25.0) = 25.
        if (total != 0 && soFar != 0) {
            // The float cast avoids integer division, which would give 0 for every soFar below
            // total.
            int percentage = Math.round(soFar / (float) total * 100);
            Log.e(TAG, "Updating progress bar to -- " + percentage + "--pojo-->" + views.position + "----->" + packageName);
            // Update progress bar
            views.progressBar.setProgress(percentage);
            // Only the first row whose package name matches, ignoring case, is updated. This list
            // is scanned without holding the fragment.systemAppRail monitor.
            for (int cnt = 0; cnt < fragment.nonGoogleAppList.size(); cnt++) {
                if (packageName.equalsIgnoreCase(fragment.nonGoogleAppList
                        .get(cnt).applicationSupportItem.getPackageName())) {
                    AppDetails appDetails = fragment.nonGoogleAppList.get(cnt);
                    // Rounding can reach 100 before the download ends. For example, 995 of 1000 is
                    // 99.5, which rounds to 100 and marks the row with status 3.
                    if (percentage == 100)
                        appDetails.updateStatus = 3;
                    else
                        appDetails.updateStatus = 2;
                    // Passing the row as payload lets the adapter rebind just this position.
                    fragment.nonGoogleAppAdapter.notifyItemChanged(cnt, appDetails);
                    Log.e(TAG, "This object belongs to Non Google supported list:" + packageName);
                    break;
                }
            }

            // Other code synchronized on fragment.systemAppRail cannot run while the system list is
            // scanned and updated.
            synchronized (fragment.systemAppRail) {
                // Uses the same rule as the non-Google list: only the first case-insensitive match
                // is changed, getting 3 at 100 and 2 otherwise.
                for (int cnt = 0; cnt < fragment.systemAppList.size(); cnt++) {
                    if (packageName.equalsIgnoreCase(fragment.systemAppList
                            .get(cnt).applicationSupportItem.getPackageName())) {
                        AppDetails appDetails = fragment.systemAppList.get(cnt);
                        if (percentage == 100)
                            appDetails.updateStatus = 3;
                        else
                            appDetails.updateStatus = 2;
                        // Notifying the system adapter inside the lock keeps the list read and the
                        // notify together.
                        fragment.systemAppAdapter.notifyItemChanged(cnt, appDetails);
                        Log.e(TAG, "This object belongs to System list:" + packageName);
                        break;
                    }
                }
            }
        }
    }
}
