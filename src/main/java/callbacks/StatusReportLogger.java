/*
 * Implements ServerUpdateCallback by writing the response code to the error log under the
 * UpdateService tag.
 */
package callbacks;

import android.util.Log;

import com.te.mbcapps.updater.server.model.BaseResponse;
import com.te.mbcapps.updater.update.UpdateTarget;

import callback.ServerUpdateCallback;

/**
 * Logs the server's answer to a status report.
 */
public final class StatusReportLogger implements ServerUpdateCallback, UpdateTarget {
    public final int kind;

    public StatusReportLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public void onServerResponse(BaseResponse response) {
        // A null response, the failure case, is logged as the text null and is never dereferenced.
        Log.e("UpdateService", "status report answered: " + (response == null ? null : response.getResponseCode()));
    }
}
