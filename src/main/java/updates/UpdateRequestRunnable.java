/*
 * Decides which path an update request for one package and version takes. It checks the network
 * first, then whether a still-valid sign-in and a successful registration are both present.
 */
package updates;

import com.te.mbcapps.updater.update.UpdateMessageTask;
import com.te.mbcapps.updater.update.UpdateService;

import app.updater2.UpdatePreferences;

/**
 * One update request: offline it says so and waits for the network; signed in it checks the
 * package with the server, otherwise it signs in first.
 */
public final class UpdateRequestRunnable implements Runnable {
    public final UpdateService service;
    public final String packageName;
    public final String version;
    public final int updateType;

    public UpdateRequestRunnable(UpdateService service, String packageName, String version, int updateType) {
        this.service = service;
        this.packageName = packageName;
        this.version = version;
        this.updateType = updateType;
    }

    @Override
    public void run() {
        if (!service.isNetworkAvailable()) {
            // The no-internet message goes through the service's main handler. Network listening
            // is switched on so the service can act when the connection returns, and this run does
            // nothing more.
            service.mainHandler.post(new UpdateMessageTask(service, service.noInternetMessage, 1));
            service.setNetworkListening(true);
            return;
        }
        UpdatePreferences preferences = UpdatePreferences.getInstance(service.getApplicationContext());
        // Both conditions must hold: an expired validity time or a failed registration sends the
        // request to registerStb. Only registerStb receives updateType.
        if (service.isAuthenticationValid(preferences.getValidityTime()) && preferences.isRegistrationSuccess()) {
            service.runBackgroundTask(packageName, version);
        } else {
            service.registerStb(packageName, updateType, version);
        }
    }
}
