package app.updater;

import android.os.IInterface;

/**
 * The Hook app's interface to the apps updater (descriptor
 * com.te.mbcapps.updater.IHookAppsUpdaterAidlInterface); HookAppsUpdaterStub serves it.
 */
public interface HookAppsUpdaterInterface extends IInterface {
}
