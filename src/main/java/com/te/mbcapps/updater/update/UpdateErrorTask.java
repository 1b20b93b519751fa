/*
 * Runs one of two jobs for AppsUpdateFragment, chosen by mode. Mode 0 shows a non-cancelable error
 * popup: its description joins a fixed problem message with the detail, and its OK button gets an
 * UpdateButtonHandler. The other mode runs only when the network is up, a serial and build
 * incremental exist, and the fragment is attached. Its progress dialog must also exist and be
 * hidden. It then shows that dialog and asks updateViewModel for the app update, and the
 * fragment's updateObserver receives the results. Every other path only logs.
 */
package com.te.mbcapps.updater.update;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import app.updater2.DeviceInfo;
import app.updater2.UpdatePreferences;

import com.te.mbcapps.updater.R;

import net.NetworkMonitor;

public final class UpdateErrorTask implements Runnable {
    // 0: show the error dialog, otherwise retry the firmware request
    public final int mode;
    public final AppsUpdateFragment fragment;
    public final String detailOrSerial;
    public final String titleOrPseudonymisedId;
    /**
     * In mode 0, detailOrSerial is the error detail and titleOrPseudonymisedId is the dialog title.
     * Otherwise, detailOrSerial is the serial and titleOrPseudonymisedId is the pseudonymised id
     * sent to the lookup.
     */
    public UpdateErrorTask(AppsUpdateFragment fragment, String detailOrSerial, String titleOrPseudonymisedId, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.detailOrSerial = detailOrSerial;
        this.titleOrPseudonymisedId = titleOrPseudonymisedId;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    // Reuses the shared PopupDialog.activePopup when one exists. A new popup is
                    // built with this fragment's context only when none exists.
                    if (fragment.failedAppsDialog == null) {
                        Context context = fragment.getContext();
                        if (PopupDialog.activePopup == null) {
                            PopupDialog.activePopup = new PopupDialog(context, 1);
                        }
                        fragment.failedAppsDialog = PopupDialog.activePopup;
                    }
                    // A popup already on screen is dismissed and shown again, so the new title and
                    // detail replace the old ones.
                    if (fragment.failedAppsDialog.isShowing()) {
                        fragment.failedAppsDialog.dismiss();
                    }
                    if (fragment.failedAppsDialog != null && !fragment.failedAppsDialog.isShowing()) {
                        fragment.failedAppsDialog.show();
                        fragment.failedAppsDialog.setCancelable(false);
                        Button buttonOk = fragment.failedAppsDialog.findViewById(R.id.settings_btn);
                        TextView descTxt = fragment.failedAppsDialog.findViewById(R.id.internet_description);
                        TextView titleText = fragment.failedAppsDialog.findViewById(R.id.no_internet_title);

                        descTxt.setText(fragment.requireContext().getResources().getString(R.string.there_was_a_problem_txt) + ":" + "\n\n" + detailOrSerial);
                        titleText.setText(titleOrPseudonymisedId);
                        buttonOk.setText(fragment.requireContext().getResources().getString(R.string.okay_text));

                        // Handler mode 0 is the one wired to the OK button of this popup.
                        buttonOk.setOnClickListener(new UpdateButtonHandler(fragment, 0));
                    }
                } catch (Exception e) {
                    Log.e(AppsUpdateFragment.TAG, e.getMessage());
                }
                break;
            default:
                if (NetworkMonitor.getInstance(fragment.getContext()).isConnected()) {
                    // If the serial or the build incremental is missing, the retry stops with only
                    // a log.
                    if (detailOrSerial == null || Build.VERSION.INCREMENTAL == null) {
                        Log.e(AppsUpdateFragment.TAG, "Serial number and FWVersion" + detailOrSerial + "C2.1.7_20220126");
                        break;
                    } else {
                        Log.e(AppsUpdateFragment.TAG, "retryGetFWApi: check if registered");
                        // getViewLifecycleOwner and the context lookups below need an attached
                        // fragment.
                        if (fragment.getActivity() == null || !fragment.isAdded()) {
                            break;
                        } else if (fragment.progressDialog == null || fragment.progressDialog.isShowing()) {
                            break;
                        } else {
                            fragment.progressDialog.show();
                            String manufacturer = Build.MANUFACTURER;
                            String model = DeviceInfo.DEVICE_MODEL;
                            String incremental = Build.VERSION.INCREMENTAL;
                            Log.e("inputs", ">" + manufacturer + "," + model + "," + incremental + "," + titleOrPseudonymisedId);
                            // The serial is only checked for null; the request sends
                            // titleOrPseudonymisedId and the stored access key. Observing with the
                            // view lifecycle owner stops updates when the fragment's view is
                            // destroyed.
                            fragment.updateViewModel.getAppUpdate(manufacturer, model, titleOrPseudonymisedId, incremental, UpdatePreferences.getInstance(fragment.getContext()).getAccessKey()).observe(fragment.getViewLifecycleOwner(), fragment.updateObserver);
                            return;
                        }
                    }
                } else {
                    Log.e(AppsUpdateFragment.TAG, "No Internet");
                }
        }
    }
}
