/*
 * Receives PackageInstaller session events for the update service; every callback except
 * onFinished only writes a log line. onFinished passes the session id and result to a
 * SessionFinishedRunnable on the service's installExecutor, so all completion work runs there
 * rather than on the thread that delivers the callback.
 */
package com.te.mbcapps.updater.update;

import android.content.pm.PackageInstaller;
import android.util.Log;

public final class UpdateSessionCallback extends PackageInstaller.SessionCallback {
	public static final int UNSET_VALUE = 0;
	public final UpdateService service;

	public UpdateSessionCallback(UpdateService service) {
		this.service = service;
	}

	@Override
	public void onActiveChanged(int sessionId, boolean active) {
		Log.e("UpdateService", "SessionCallback : onActiveChanged called");
	}

	@Override
	public void onBadgingChanged(int sessionId) {
		Log.e("UpdateService", "SessionCallback : onBadgingChanged called");
	}

	@Override
	public void onCreated(int sessionId) {
		Log.e("UpdateService", "SessionCallback : onCreated called");
	}

	@Override
	public void onFinished(int sessionId, boolean success) {
		service.installExecutor.execute(new SessionFinishedRunnable(this, sessionId, success));
	}

	@Override
	public void onProgressChanged(int sessionId, float progress) {
		Log.e("UpdateService", "SessionCallback : onProgressChanged called");
	}
}
