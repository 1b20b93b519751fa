/*
 * Keeps the service in a final field. UpdateConnection kind 5 casts a received binder to this
 * class to read that field.
 */
package binder;

import com.te.mbcapps.updater.aidl.FTIAppUpdateService;

import app.updater.HookAppsUpdaterStub;

/**
 * The binder FTIAppUpdateService hands to the Hook app; its transactions work on the service.
 */
public final class AppUpdateStub extends HookAppsUpdaterStub {
    public final FTIAppUpdateService service;

    public AppUpdateStub(FTIAppUpdateService service) {
        this.service = service;
    }
}
