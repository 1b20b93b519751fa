/*
 * Ignores install results for any package but the one the details activity shows. It hands a
 * success to the activity's own event handler, and on failure resets the screen so the update can
 * be tried again.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.te.mbcapps.updater.R;
import com.te.mbcapps.updater.update.AppDetailsScreenActivity;

/**
 * The details screen's "afterInstallReciver": when its app's install ends it shows completed, or
 * failed with the update button back.
 */
public final class InstallCompleteReceiver extends BroadcastReceiver {
    public final AppDetailsScreenActivity activity;
    public final int kind;

    public InstallCompleteReceiver(AppDetailsScreenActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // equalsIgnoreCase returns false for a missing packageName extra, so such a broadcast is
        // ignored.
        if (!activity.appPackageName.equalsIgnoreCase(intent.getStringExtra("packageName"))) {
            return;
        }
        // A missing Status extra counts as a failure.
        if (intent.getBooleanExtra("Status", false)) {
            // the same completed state as the event bus's install-ok event
            activity.onDownloadEvent(1, intent.getStringExtra("packageName"));
        } else {
            // The progress bar goes away, the status reads failed, and the update button is
            // enabled and shown again. Focus moves to the cancel button, not the update button.
            activity.progressBar.setVisibility(View.GONE);
            activity.pgBarStatus.setText(activity.getString(R.string.failed));
            activity.openOrUpdateButton.setEnabled(true);
            activity.openOrUpdateButton.setVisibility(View.VISIBLE);
            activity.cancelButton.requestFocus();
        }
    }
}
