/*
 * Applies per-package update results to the rows of AppsUpdateFragment. Only packages with an
 * entry in progressMap are handled; that ViewPojo holds the row's views and adapter position. A
 * failure hides the row's progress and button and stores status 13 or 0 in the matching list item.
 * For listed reason codes it also adds the app's label to failedMessages and shows an error dialog
 * once bundleMap is empty. A success shows the updated button with today's date and stores status
 * 3. Both the system-app and the non-Google-app lists are searched, and each list's adapter is
 * notified.
 */
package com.te.mbcapps.updater.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.te.mbcapps.updater.R;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class UpdateStatusReceiver extends BroadcastReceiver {
    public final AppsUpdateFragment fragment;

    public UpdateStatusReceiver(AppsUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.e(AppsUpdateFragment.TAG, "Broadcast received: called " + intent.getExtras());
        BaseBundle extras = intent.getExtras();
        if (extras != null) {
            // Missing extras default to a null package, failure, and reason -1; reason -1 falls to
            // the default case and stores status 0.
            String packageName = extras.containsKey("packageName") ? intent.getStringExtra("packageName") : null;
            boolean succeeded = extras.containsKey("Status") && intent.getBooleanExtra("Status", false);
            int failureReason = extras.containsKey("Reason") ? intent.getIntExtra("Reason", -1) : -1;
            // Results for packages without a progress row are ignored, so they change no list item
            // or view.
            if (packageName == null || !this.fragment.progressMap.containsKey(packageName)) {
                return;
            }
            if (!succeeded) {
                ViewPojo pojo = this.fragment.progressMap.get(packageName);
                pojo.progressLayout.setVisibility(View.GONE);
                pojo.progressBar.setVisibility(View.GONE);
                pojo.statusView.setVisibility(View.GONE);
                pojo.updateButton.setVisibility(View.GONE);
                pojo.updateButton.setText(this.fragment.appContext.getResources().getString(R.string.update));
                // Status stored for the app: 13 for reported failures, 0 otherwise
                int updateStatus = 13;
                switch (failureReason) {
                    case 9:
                    case 13:
                    case 14:
                    case 102:
                    case 103:
                    case 107:
                    case 202:
                    case 203:
                    case 405:
                    case 500:
                        Log.e(AppsUpdateFragment.TAG, "INSTALLATION_FAILED_OTHER_REASONS : " + packageName + " " + this.fragment.failedMessages);
                        // PackageLabelPredicate compares labels, so an app already in
                        // failedMessages is not added a second time.
                        if (this.fragment.failedMessages != null && this.fragment.failedMessages.stream().noneMatch(new PackageLabelPredicate(this, packageName))) {
                            ApplicationInfo applicationInfo = null;
                            try {
                                applicationInfo = fragment.packageManager.getApplicationInfo(packageName, 0);
                            } catch (PackageManager.NameNotFoundException ex) {
                                // Ignore
                            }
                            // The visible app label is stored when the package resolves, and
                            // otherwise the package name itself.
                            this.fragment.failedMessages.add((String) (applicationInfo != null ? this.fragment.packageManager.getApplicationLabel(applicationInfo) : packageName));
                        }
                        // The dialog waits until bundleMap is empty, so while a bundle is pending
                        // failures only accumulate; the message has one label per line, e.g. "App
                        // A\nApp B".
                        if (this.fragment.failedMessages.size() > 0 && this.fragment.bundleMap.isEmpty()) {
                            String errorTitle = fragment.requireContext().getResources().getString(R.string.an_error_occurred_txt);
                            String errorMessage = String.join("\n", this.fragment.failedMessages);
                            Log.e(AppsUpdateFragment.TAG, "failedAppsPopUp ");
                            // Posted to the main looper so the error dialog is built on the UI
                            // thread, whichever thread delivers the broadcast.
                            new Handler(Looper.getMainLooper()).post(new UpdateErrorTask(fragment, errorMessage, errorTitle, 0));
                        }
                        break;
                    case 201:
                        Log.e(AppsUpdateFragment.TAG, "NO_UPDATES_AVAILABLE : " + packageName);
                        updateStatus = 0;
                        break;
                    default:
                        updateStatus = 0;
                        break;
                }
                int i;
                // The search stops at the first system-list match, then still searches the
                // non-Google list, so an app present in both lists is updated in both.
                for (i = 0; i < this.fragment.systemAppList.size(); i++) {
                    if (packageName.equals(this.fragment.systemAppList.get(i).applicationSupportItem.getPackageName())) {
                        try {
                            this.fragment.systemAppList.get(i).updateStatus = updateStatus;
                            // The adapter is notified at pojo.position, the row recorded in
                            // progressMap, not at the list index i.
                            this.fragment.systemAppAdapter.notifyItemChanged(pojo.position);
                        } catch (Exception e) {
                            Log.e(AppsUpdateFragment.TAG, "Exception " + e.getMessage());
                        }
                        Log.e(AppsUpdateFragment.TAG, "Broadcast received: updating status failed for: " + packageName);
                        break;
                    }
                }
                for (i = 0; i < this.fragment.nonGoogleAppList.size(); i++) {
                    if (packageName.equalsIgnoreCase(this.fragment.nonGoogleAppList.get(i).applicationSupportItem.getPackageName())) {
                        try {
                            this.fragment.nonGoogleAppList.get(i).updateStatus = updateStatus;
                            // As in the system list, the position comes from progressMap, and the
                            // method returns at the first match.
                            this.fragment.nonGoogleAppAdapter.notifyItemChanged(pojo.position);
                        } catch (Exception e) {
                            Log.e(AppsUpdateFragment.TAG, "Exception " + e.getMessage());
                        }
                        Log.e(AppsUpdateFragment.TAG, "Broadcast received: updating status failed for: " + packageName);
                        return;
                    }
                }
                return;
            }
            ViewPojo pojo = this.fragment.progressMap.get(packageName);
            pojo.progressLayout.setVisibility(View.GONE);
            pojo.progressBar.setVisibility(View.GONE);
            pojo.statusView.setVisibility(View.GONE);
            pojo.updateButton.setVisibility(View.VISIBLE);
            pojo.updateButton.setText(this.fragment.appContext.getResources().getString(R.string.updated));
            // Last-update date is shown as day-month-year with a four-digit year, from the
            // device's local clock.
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd-MM-yyyy");
            LocalDateTime now = LocalDateTime.now();
            pojo.lastUpdateView.setText(dtf.format(now));
            // Unlike the failure path, this loop does not stop at a match, so every system item
            // with this package gets status 3.
            for (int i = 0; i < this.fragment.systemAppList.size(); i++) {
                 if (packageName.equals(this.fragment.systemAppList.get(i).applicationSupportItem.getPackageName())) {
                     this.fragment.systemAppList.get(i).updateStatus = 3;
                     this.fragment.systemAppAdapter.notifyItemChanged(pojo.position);
                     Log.e(AppsUpdateFragment.TAG, "Broadcast received: updating status success for " + packageName);
                 }
            }
            for (int i = 0; i < this.fragment.nonGoogleAppList.size(); i++) {
                if (packageName.equalsIgnoreCase(this.fragment.nonGoogleAppList.get(i).applicationSupportItem.getPackageName())) {
                    this.fragment.nonGoogleAppList.get(i).updateStatus = 3;
                    // The non-Google adapter is notified at list index i with the item as payload,
                    // and the method returns at the first match.
                    this.fragment.nonGoogleAppAdapter.notifyItemChanged(i, this.fragment.nonGoogleAppList.get(i));
                    Log.e(AppsUpdateFragment.TAG, "This object belongs to Non Google supported application list:" + packageName);
                    return;
                }
            }
        }
    }
}
