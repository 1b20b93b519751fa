/*
 * Binder carrying a reference to one UpdateService, so whoever holds the binder can call the
 * service object directly.
 */
package com.te.mbcapps.updater.update;

import android.os.Binder;

public final class UpdateServiceBinder extends Binder {

	public final UpdateService service;

	public UpdateServiceBinder(UpdateService service) {
		this.service = service;
	}
}
