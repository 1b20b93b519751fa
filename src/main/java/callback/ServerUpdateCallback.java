/*
 * Has one method, and implementations must accept null as the failure case.
 */
package callback;

import com.te.mbcapps.updater.server.model.BaseResponse;

/**
 * Gets the server's answer to a status report, or null when it failed.
 */
public interface ServerUpdateCallback {
    void onServerResponse(BaseResponse response);
}
