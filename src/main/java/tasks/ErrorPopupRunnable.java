/*
 * Runs one of two jobs on its owner, whose type depends on kind. The three strings mean different
 * things in each job, so constructor arguments must be ordered per kind.
 */
package tasks;

import android.content.Intent;
import android.provider.Settings;

import com.te.mbcapps.updater.update.UpdateService;
import com.te.mbcapps.updater.utils.RelaunchConfirmationActivity;

import app.updater2.UpdatePreferences;
import callbacks.StatusReportLogger;

/**
 * Kind 2 reports a package's status to the server for UpdateService; kind 3 fills the relaunch
 * screen's not-enough-storage popup, whose button opens the storage settings.
 */
public final class ErrorPopupRunnable implements Runnable {
    public final Object owner;
    public final String first;
    public final String second;
    public final String third;
    public final int kind;

    public ErrorPopupRunnable(Object owner, String first, String second, String third, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Every kind other than 2 takes the popup branch, so an owner of the wrong type fails
        // there with ClassCastException.
        if (kind == 2) {
            UpdateService service = (UpdateService) owner;
            // The pseudonymised id and access key are read from preferences when the task runs,
            // not when it is built, so the report carries the sign-in current at that moment.
            UpdatePreferences preferences = UpdatePreferences.getInstance(service.getApplicationContext());
            // first is the version, second the package and third the status
            service.sendFirmwareConfirmation(new StatusReportLogger(22), preferences.getPseudonymisedId(), first, second, third,
                    preferences.getAccessKey());
        } else {
            // second is not read on this branch.
            RelaunchConfirmationActivity activity = (RelaunchConfirmationActivity) owner;
            // first is the description and third the title
            activity.noInternetTitle.setText(third);
            activity.internetDescription.setText(first);
            activity.settingsButton.requestFocus();
            // The button opens the internal storage settings and finishes this activity, so
            // leaving the settings doesn't return to the popup.
            activity.settingsButton.setOnClickListener(view -> {
                activity.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                activity.finish();
            });
        }
    }
}
