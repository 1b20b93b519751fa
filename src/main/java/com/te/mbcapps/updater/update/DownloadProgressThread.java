/*
 * Polls the system DownloadManager for one download id on a background thread and relays its
 * progress to the UI. Each pass queries the row and logs the status. It then pauses through
 * UpdateService.pauseBriefly and posts an UpdateNotifyTask carrying the byte counts to the
 * service's main handler. The loop ends when the byte counts match or when another thread calls
 * stopDownloading; the flag is read under the object's lock. Equality depends only on the download
 * id.
 */
package com.te.mbcapps.updater.update;

import android.app.DownloadManager;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class DownloadProgressThread extends Thread {

    public final UpdateService service;

    /**
     * The Gson names let these fields be serialized under these keys; they play no part in the
     * polling itself.
     */
    @SerializedName("downloadId")
    private final long downloadId;

    @SerializedName("packageName")
    private final String packageName;

    @SerializedName("downloading")
    private boolean isDownloading = true;

    public DownloadProgressThread(UpdateService service, String packageName, long downloadId) {
        this.service = service;
        this.downloadId = downloadId;
        this.packageName = packageName;
    }

    private synchronized boolean isDownloading() {
        return isDownloading;
    }

    public final synchronized void stopDownloading() {
        isDownloading = false;
    }

    @Override
    public final boolean equals(final Object obj) {
        // Two threads tracking the same download id are equal regardless of package, so a
        // hash-based collection keeps at most one per id; hashCode agrees by hashing that id
        // alone.
        return obj instanceof DownloadProgressThread && ((DownloadProgressThread) obj).downloadId == downloadId;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(downloadId);
    }

    @Override
    public final void run() {
        final DownloadManager.Query query = new DownloadManager.Query();
        while (isDownloading()) {
            Cursor cursor = null;
            try {
                // The query object is built once before the loop, and its id filter is reapplied
                // on every pass.
                query.setFilterById(downloadId);
                cursor = service.downloadManager.query(query);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        final int bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        logStatus(status, bytesSoFar, totalSize);
                        // Reaching the total size ends the loop after this pass, but the final
                        // progress is still posted below, so listeners see, for example, 4096 of
                        // 4096 bytes.
                        if (bytesSoFar == totalSize) {
                            isDownloading = false;
                        }
                        // The pause spaces out the queries before the progress notification is
                        // queued on the main thread.
                        UpdateService.pauseBriefly(service);
                        service.mainHandler.post(new UpdateNotifyTask(service,
                                packageName, bytesSoFar, totalSize, 0));
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                // Any failure in a pass is logged, and the loop continues while the flag stays
                // set.
                Log.e("UpdateService", "exception while downloading " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Logs a readable line for each status code listed below; codes that match no case log
     * nothing.
     */
    public final void logStatus(final int downloadStatus, final int bytesSoFar, final int totalSize) {
        switch (downloadStatus) {
            case DownloadManager.STATUS_FAILED: {
                Log.e("UpdateService", "Download Failed...... downloadid: " + downloadId);
            } break;
            case DownloadManager.STATUS_PENDING: {
                Log.e("UpdateService", "Download Pending......downloadid: " + downloadId);
            } break;
            case DownloadManager.STATUS_RUNNING: {
                Log.e("UpdateService", "Downloading......downloadid: " + bytesSoFar + " : " + totalSize);
            } break;
            case DownloadManager.STATUS_SUCCESSFUL: {
                Log.e("UpdateService", "Download Successful......downloadid: " + downloadId);
            } break;
            case DownloadManager.STATUS_PAUSED: {
                Log.e("UpdateService", "Download Paused......downloadid: " + downloadId);
            } break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE: {
                Log.e("UpdateService", "Download error insufficient space......downloadid: " + downloadId);
            } break;
        }
    }
}
