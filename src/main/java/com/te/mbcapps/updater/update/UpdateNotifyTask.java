/*
 * Forwards a message, progress and status to UpdateService's updateListener. Kind 0 calls
 * progressUpdate and every other kind calls downloadStatus, passing the three values through
 * unchanged.
 */
package com.te.mbcapps.updater.update;

public final class UpdateNotifyTask implements Runnable {
    public final UpdateService service;
    public final String message;
    public final int progress;
    public final int status;
    /**
     * Chooses which listener method is called. The fields are final, so each instance sends
     * exactly one kind of report.
     */
    public final int kind;

    public UpdateNotifyTask(final UpdateService service, final String message, final int progress, final int status, final int kind) {
        this.kind = kind;
        this.service = service;
        this.message = message;
        this.progress = progress;
        this.status = status;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                notifyProgress(service, message, progress, status);
                break;

            default:
                notifyDownloadStatus(service, message, progress, status);
                break;
        }
    }

    private void notifyProgress(final UpdateService service, final String message, final int progress, final int status) {
        // Both paths read updateListener at run time, so a listener cleared before then means the
        // report is dropped silently.
        if (service.updateListener != null) {
            service.updateListener.progressUpdate(message, progress, status);
        }
    }

    private void notifyDownloadStatus(final UpdateService service, final String message, final int progress, final int status) {
        if (service.updateListener != null) {
            service.updateListener.downloadStatus(message, progress, status);
        }
    }
}
