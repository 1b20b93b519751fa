package com.te.mbcapps.updater.update;

import android.view.View;

/** Click handler whose action depends on {@link #mode}. */
public final class UpdateButtonHandler implements View.OnClickListener {

    public final int mode;
    /**
     * The owner.
     */
    public final AppsUpdateFragment owner;

    /** Instantiates a new handler. */
    public UpdateButtonHandler(AppsUpdateFragment updateFragment, int callMode) {
        mode = callMode;
        owner = updateFragment;
    }

    /**
     * Mode 0 dismisses the failed-apps dialog and clears the failure messages. Any other mode
     * dismisses the confirmation dialog and runs registration on a new thread, off the UI thread.
     */
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.failedAppsDialog.dismiss();
                owner.failedMessages.clear();
                break;
            default:
                owner.confirmDialog.dismiss();
                new Thread(new UpdateTaskRunnable(this, 2)).start();
                break;
        }
    }

}
