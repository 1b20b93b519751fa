package com.te.mbcapps.updater.update;

import android.content.pm.PackageInstaller;
import android.util.Log;

/**
 * Session callback owned by the service. Only onFinished does any work; the other methods just
 * log.
 */
public final class UpdateSessionCallback extends PackageInstaller.SessionCallback {
	public static final int UNSET_VALUE = 0;
	public final UpdateService service;

	public UpdateSessionCallback(UpdateService service) {
		this.service = service;
	}

	@Override
	public void onActiveChanged(int i, boolean b) {
		Log.e("UpdateService", "SessionCallback : onActiveChanged called");
	}

	@Override
	public void onBadgingChanged(int i) {
		Log.e("UpdateService", "SessionCallback : onBadgingChanged called");
	}

	@Override
	public void onCreated(int i) {
		Log.e("UpdateService", "SessionCallback : onCreated called");
	}

	@Override
	public void onFinished(int sessionId, boolean installStatus) {
		// The work is handed to installExecutor rather than done on the thread that delivers
		// session callbacks.
		service.installExecutor.execute(new SessionFinishedRunnable(this, sessionId, installStatus));
	}

	@Override
	public void onProgressChanged(int i, float v) {
		Log.e("UpdateService", "SessionCallback : onProgressChanged called");
	}
}
