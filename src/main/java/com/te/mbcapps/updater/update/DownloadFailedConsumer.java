/*
 * Handles a failed download for one package. It is applied to each name-to-row pair and acts only
 * on the row whose name matches packageName. On a match it hands the package and the captured
 * position to AppStatusConsumer for each entry of the fragment's system app list. It then hides
 * the row's progress, status and button views and asks the system adapter to redraw that row.
 */
package com.te.mbcapps.updater.update;

import android.util.Log;
import android.view.View;

import com.te.mbcapps.updater.R;

import java.util.function.BiConsumer;

public final class DownloadFailedConsumer implements BiConsumer<String, ViewPojo> {

    public final AppsUpdateFragment fragment;
    public final String packageName;
    public final int position;

    public DownloadFailedConsumer(final AppsUpdateFragment fragment, final String packageName, final int position) {
        this.fragment = fragment;
        this.packageName = packageName;
        this.position = position;
    }

    @Override
    public final void accept(String name, ViewPojo viewPojo) {
        // The match ignores case. Pairs for other packages pass through untouched.
        if (packageName.equalsIgnoreCase(name)) {
            Log.e(AppsUpdateFragment.TAG, "onReceiveEvent mProgressBarMap" + packageName);
            // The captured position goes to AppStatusConsumer. viewPojo.position is what is
            // passed to the adapter below, and the two may differ.
            fragment.systemAppList.forEach(new AppStatusConsumer(packageName, position));
            Log.e(AppsUpdateFragment.TAG, "Download Failed......");
            viewPojo.progressBar.setVisibility(View.GONE);
            viewPojo.progressLayout.setVisibility(View.GONE);
            viewPojo.statusView.setVisibility(View.GONE);
            viewPojo.updateButton.setVisibility(View.GONE);
            // The label goes back to the update text even though the button has just been hidden.
            viewPojo.updateButton.setText(fragment.appContext.getResources().getString(R.string.update));
            fragment.systemAppAdapter.notifyItemChanged(viewPojo.position);
        }
    }
}
