/*
 * Listens to PackageInstaller sessions for the apps-update screen, and only the end of a session
 * matters. When a session finishes and its id equals the "session_id" saved in the default shared
 * preferences, the callback posts event 2 with FALSE on failure, or event 1 with TRUE on success,
 * to DownloadQueue. Sessions with any other id are ignored. All other callbacks only write a log
 * line.
 */
package com.te.mbcapps.updater.update;

import android.content.pm.PackageInstaller;
import android.preference.PreferenceManager;
import android.util.Log;

import queue.DownloadQueue;

public final class LegacySessionCallback extends PackageInstaller.SessionCallback{
	public final AppsUpdateFragment fragment;

	public LegacySessionCallback(AppsUpdateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onActiveChanged(int sessionId, boolean active) {
		Log.e(AppsUpdateFragment.TAG, "SessionCallback : onActiveChanged called");
	}

	@Override
	public void onBadgingChanged(int sessionId) {
		Log.e(AppsUpdateFragment.TAG, "SessionCallback : onBadgingChanged called");
	}

	@Override
	public void onCreated(int sessionId) {
		Log.e(AppsUpdateFragment.TAG, "SessionCallback : onCreated called");
	}

	@Override
	public void onFinished(int sessionId, boolean success) {
		Log.e(AppsUpdateFragment.TAG, "Sessioncallback : onFinished : sessionId : " + sessionId + ", installStatus : " + success);
		if (PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getInt("session_id", -1) == sessionId) {
			if (!success) {
				Log.e(AppsUpdateFragment.TAG, "Installation failed !!!!!!!!!!!!!!");
				DownloadQueue.getInstance().post(2, Boolean.FALSE);
			}
			else {
				DownloadQueue.getInstance().post(1, Boolean.TRUE);
				Log.e(AppsUpdateFragment.TAG, "Install success......ALl will relaunch automatically");
			}
		}
	}

	@Override
	public void onProgressChanged(int sessionId, float progress) {
		Log.e(AppsUpdateFragment.TAG, "SessionCallback : onProgressChanged called");
	}
}
