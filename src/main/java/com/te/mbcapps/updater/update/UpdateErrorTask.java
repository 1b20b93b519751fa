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

/**
 * Two unrelated jobs share this Runnable, and the constructor's two strings mean different things
 * in each mode.
 */
public final class UpdateErrorTask implements Runnable {
    // 0: show the error dialog, otherwise retry the firmware request
    public final int mode;
    public final AppsUpdateFragment fragment;
    public final String serial;
    public final String message;
    /**
     * In mode 0, s is the error detail and version is the dialog title. Otherwise, s is the serial
     * and version is the firmware version sent to the lookup.
     */
    public UpdateErrorTask(AppsUpdateFragment fragment, String s, String version, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.serial = s;
        this.message = version;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AppsUpdateFragment nreff = this.fragment;
                String serial = this.serial;
                String message_txt = this.message;
                try {
                    if (nreff.failedAppsDialog == null) {
                        Context context = nreff.getContext();
                        // The popup is a static shared by all fragments and built with the first
                        // context that needs it; later fragments reuse that instance.
                        if (PopupDialog.activePopup == null) {
                            PopupDialog.activePopup = new PopupDialog(context, 1);
                        }
                        nreff.failedAppsDialog = PopupDialog.activePopup;
                    }
                    // A dialog already on screen is dismissed and shown again, so the new text
                    // always lands on a freshly shown dialog.
                    if (nreff.failedAppsDialog.isShowing()) {
                        nreff.failedAppsDialog.dismiss();
                    }
                    if (nreff.failedAppsDialog != null && !nreff.failedAppsDialog.isShowing()) {
                        nreff.failedAppsDialog.show();
                        // Back and outside taps cannot close it; only the OK button's listener is
                        // left.
                        nreff.failedAppsDialog.setCancelable(false);
                        Button buttonOk = (Button) nreff.failedAppsDialog.findViewById(R.id.settings_btn);
                        TextView descTxt = (TextView) nreff.failedAppsDialog.findViewById(R.id.internet_description);
                        TextView title_txt = (TextView) nreff.failedAppsDialog.findViewById(R.id.no_internet_title);

                        descTxt.setText(nreff.requireContext().getResources().getString(R.string.there_was_a_problem_txt) + ":" + "\n\n" + serial);
                        title_txt.setText(message_txt);
                        buttonOk.setText(nreff.requireContext().getResources().getString(R.string.okay_text));

                        buttonOk.setOnClickListener(new UpdateButtonHandler(nreff,0));
                    }
                } catch (Exception e) {
                    Log.e(AppsUpdateFragment.TAG, e.getMessage());
                }
                break;
            default:
                AppsUpdateFragment nreff1 = this.fragment;
                String serial1 = this.serial;
                String version = this.message;
                // A retry needs a connection, a serial, an attached fragment and a loading dialog
                // that exists and is not showing; otherwise nothing is sent.
                if (NetworkMonitor.getInstance(nreff1.getContext()).isConnected()) {
                    if (serial1 == null || Build.VERSION.INCREMENTAL == null) {
                        Log.e(AppsUpdateFragment.TAG, "Serial number and FWVersion" + serial1 + "C2.1.7_20220126");
                        break;
                    } else {
                        Log.e(AppsUpdateFragment.TAG, "retryGetFWApi: check if registered");
                        if (nreff1.getActivity() == null || !nreff1.isAdded()) {
                            break;
                        } else if (nreff1.progressDialog == null || nreff1.progressDialog.isShowing()) {
                            break;
                        } else {
                            nreff1.progressDialog.show();
                            String manufacturer = Build.MANUFACTURER;
                            String model = DeviceInfo.DEVICE_MODEL;
                            String incremental = Build.VERSION.INCREMENTAL;
                            Log.e("inputs", ">" + manufacturer + "," + model + "," + incremental + "," + version);
                            // Observing with the view lifecycle owner drops the observer once the
                            // fragment's view is destroyed.
                            nreff1.updateViewModel.getAppUpdate(manufacturer, model, version, incremental, UpdatePreferences.getInstance(nreff1.getContext()).getAccessKey()).observe(nreff1.getViewLifecycleOwner(), nreff1.updateObserver);
                            return;
                        }
                    }
                } else {
                    Log.e(AppsUpdateFragment.TAG, "No Internet");
                }
        }
    }
}
