/*
 * Applies one progress report to the row of a single package. It shows the progress views, sets
 * the bar to the rounded percentage, marks the matching AppDetails with status 2 and notifies the
 * adapter that owns that row. The system app list is searched first, and the non-Google list is
 * searched only when no system row has the package. Finding a row also removes the package from
 * the fragment's progressMap.
 */
package com.te.mbcapps.updater.update;

import static com.te.mbcapps.updater.update.AppsUpdateFragment.TAG;

import android.util.Log;
import android.view.View;

import java.util.function.BiConsumer;

public final class ProgressUpdateConsumer implements BiConsumer<String, ViewPojo> {
    public final AppsUpdateFragment fragment;
    public final String packageName;
    public final double currentProgress;
    public final double totalProgress;

    public ProgressUpdateConsumer(final AppsUpdateFragment fragment, final String packageName, final double currentProgress, final double totalProgress) {
        this.fragment = fragment;
        this.packageName = packageName;
        this.currentProgress = currentProgress;
        this.totalProgress = totalProgress;
    }

    @Override
    public final void accept(String name, ViewPojo viewPojo) {
        if (name.equalsIgnoreCase(packageName)) {
            Log.e(TAG, "progressUpdate : " + packageName + " " + currentProgress);
            // If either value is zero, the call ends before any division, so nothing changes for
            // that report, progressMap included.
            if ((currentProgress == 0) || (totalProgress == 0))
                return;
            // Both values become floats before dividing, so the fraction is not truncated. For 512
            // of 2048 the ratio is 0.25, times 100 rounds to 25. For 1 of 3 it gives 33.33, which
            // rounds to 33.
            int percentage = Math.round(((float) currentProgress / (float) totalProgress) * 100);
            Log.e(TAG, "Updating progress bar to -- " + percentage);
            // Update progress bar
            viewPojo.progressBar.setVisibility(View.VISIBLE);
            viewPojo.progressLayout.setVisibility(View.VISIBLE);
            viewPojo.progressBar.setProgress(percentage);

            // anyMatch picks the list up front, so the loop below is sure to find a row. The
            // non-Google list is never searched for a package that has a system row.
            if (fragment.systemAppList.stream().anyMatch(details ->
                    packageName.equalsIgnoreCase(details.applicationSupportItem.getPackageName()))) {
                for (int cnt = 0; cnt < fragment.systemAppList.size(); cnt++) {
                    if (packageName.equalsIgnoreCase(fragment.systemAppList
                            .get(cnt).applicationSupportItem.getPackageName())) {
                        AppDetails appDetails = fragment.systemAppList.get(cnt);
                        // This always sets status 2, even at 100 percent. CardDownloadStatusListener
                        // sets 3 once the rounded value reaches 100.
                        appDetails.updateStatus = 2;
                        fragment.systemAppAdapter.notifyItemChanged(cnt, appDetails);
                        Log.e(TAG, "This object belongs to System list:" + packageName);
                        // The package leaves progressMap only when a matching row is found.
                        // With no match it stays pending.
                        fragment.progressMap.remove(packageName);
                        break;
                    }
                }
            } else {
                for (int cnt = 0; cnt < fragment.nonGoogleAppList.size(); cnt++) {
                    if (packageName.equalsIgnoreCase(fragment.nonGoogleAppList
                            .get(cnt).applicationSupportItem.getPackageName())) {
                        AppDetails appDetails = fragment.nonGoogleAppList.get(cnt);
                        appDetails.updateStatus = 2;
                        // The AppDetails goes along as the change payload for that adapter
                        // position.
                        fragment.nonGoogleAppAdapter.notifyItemChanged(cnt, appDetails);
                        Log.e(TAG, "This object belongs to Non Google supported list:" + packageName);
                        fragment.progressMap.remove(packageName);
                        break;
                    }
                }
            }
        }
    }
}
