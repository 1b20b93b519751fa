/*
 * Delivers one message for UpdateService. Kind 0 shows it as a long toast on the application
 * context. Any other kind passes it to the service's updateListener as a failed update check.
 */
package com.te.mbcapps.updater.update;

import android.widget.Toast;

public final class UpdateMessageTask implements Runnable {
    public final UpdateService service;
    public final String message;
    public final int kind;

    public UpdateMessageTask(final UpdateService service, final String message, final int kind) {
        this.kind = kind;
        this.service = service;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                showToast(service, message);
                break;

            default:
                notifyCheckFailed(service, message);
                break;
        }
    }

    private void showToast(final UpdateService service, final String message) {
        Toast.makeText(service.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void notifyCheckFailed(final UpdateService service, final String message) {
        // With no listener registered, the message is dropped.
        if (service.updateListener != null) {
            service.updateListener.checkUpdateFailed(message);
        }
    }
}
