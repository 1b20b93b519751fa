/*
 * Runs the bulk update buttons on AppsUpdateFragment and the dismiss button of AppUpdateDialog.
 * For each qualifying row of the chosen list, it calls onDownloadStarted on the fragment and reads
 * the package's installed version. It then asks updateService for an update with mode 1, sets the
 * row's status to 2 and redraws that row. Rows are visited in list order, so the requests go out
 * in that order.
 */
package com.te.mbcapps.updater.update;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.Objects;

import app.updater2.Utility;

/**
 * Which button this serves is chosen by action: 0 updates all system apps, 1 updates all
 * non-Google apps, and any other value dismisses the dialog. The target must be an AppsUpdateFragment
 * for 0 and 1 and an AppUpdateDialog otherwise, or the cast throws ClassCastException.
 */
public final class UpdateClickListener implements View.OnClickListener {

    public final int action;
    /**
     * Typed as the shared interface so that one field can hold either a fragment or a dialog.
     * onClick casts it according to action.
     */
    public final View.OnCreateContextMenuListener target;

    public UpdateClickListener(final View.OnCreateContextMenuListener target, final int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AppsUpdateFragment fragment = (AppsUpdateFragment) target;
                handleSystemUpdateAll(fragment);
                break;

            case 1:
                fragment = (AppsUpdateFragment) target;
                handleNonGoogleUpdateAll(fragment);
                break;

            default:
                AppUpdateDialog dialog = (AppUpdateDialog) target;
                handleDialogBtns(dialog);
                break;
        }
    }

    private void handleSystemUpdateAll(AppsUpdateFragment fragment) {
        Log.e(AppsUpdateFragment.TAG, "System App Update All Btn Clicked");

        // An empty list returns before the size or any row is logged.
        if (fragment.systemAppList.isEmpty()) {
            return;
        }

        Log.e(AppsUpdateFragment.TAG, "System App List Size : " + fragment.systemAppList.size());

        for (int index = 0; index < fragment.systemAppList.size(); index++) {
            Log.e(AppsUpdateFragment.TAG, "System App Name : " + fragment.systemAppList.get(index).applicationSupportItem.getPackageName() + " Update Status : " + fragment.systemAppList.get(index).updateStatus);
            // Only rows already at status 2 are considered. Every other status is skipped.
            if (fragment.systemAppList.get(index).updateStatus != 2) {
                continue;
            }
            UpdateAppsPojo.ApplicationSupportItem.VersionDetails versionDetails = fragment.systemAppList.get(index).applicationSupportItem.getVersionDetails();
            // Among those rows, only mandatory ones, whose isMandatory equals the string "1",
            // start a download. equals is called on the value, so a null isMandatory throws
            // NullPointerException.
            if (versionDetails.getIsMandatory().equals("1")) {
                fragment.onDownloadStarted(fragment.systemAppList.get(index).applicationSupportItem, fragment.systemUpdateButton, fragment.systemProgressBar, fragment.systemProgressLayout, fragment.systemStatusText, fragment.systemTitleText, fragment.systemSizeText, fragment.systemIcon, index);
                String packageName = fragment.systemAppList.get(index).applicationSupportItem.getPackageName();
                Context context = fragment.getContext();
                // Throws NullPointerException when the fragment has no context. This happens after
                // onDownloadStarted has already run for this row.
                Objects.requireNonNull(context);
                String currentVersion = Utility.getAppVersionName(context, packageName);
                fragment.updateService.requestUpdate(packageName, 1, currentVersion);
                // The status is written as 2 again after the request, the same value it had when
                // the row qualified.
                fragment.systemAppList.get(index).updateStatus = 2;
                fragment.systemAppAdapter.notifyItemChanged(index);
            }
        }
    }

    private void handleNonGoogleUpdateAll(AppsUpdateFragment fragment) {
        // A null or empty non-Google list does nothing.
        if (fragment.nonGoogleAppList != null && !fragment.nonGoogleAppList.isEmpty()) {
            for (int index = 0; index < fragment.nonGoogleAppList.size(); index++) {
                // Unlike the system path, rows at status 2 or 6 qualify here, and there is no
                // mandatory check.
                if (fragment.nonGoogleAppList.get(index).updateStatus == 2 || fragment.nonGoogleAppList.get(index).updateStatus == 6) {
                    fragment.onDownloadStarted(fragment.nonGoogleAppList.get(index).applicationSupportItem, fragment.systemUpdateButton, fragment.systemProgressBar, fragment.systemProgressLayout, fragment.systemStatusText, fragment.systemTitleText, fragment.systemSizeText, fragment.systemIcon, index);
                    String packageName = fragment.nonGoogleAppList.get(index).applicationSupportItem.getPackageName();
                    // requireContext throws IllegalStateException when the fragment has no
                    // context. By then onDownloadStarted has already run for this row.
                    String currentVersion = Utility.getAppVersionName(fragment.requireContext(), packageName);
                    fragment.updateService.requestUpdate(packageName, 1, currentVersion);
                    fragment.nonGoogleAppList.get(index).updateStatus = 2;
                    fragment.nonGoogleAppAdapter.notifyItemChanged(index);
                }
            }
        }
    }

    private void handleDialogBtns(final Dialog dialog) {
        dialog.dismiss();
    }
}
