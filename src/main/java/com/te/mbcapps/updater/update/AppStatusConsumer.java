/*
 * Sets updateStatus to the given state on an AppDetails item only when its support item's package
 * name equals packageName, ignoring case; other items are left unchanged.
 */
package com.te.mbcapps.updater.update;

import java.util.function.Consumer;

public final class AppStatusConsumer implements Consumer {
    public final String packageName;
    public final int state;

    public AppStatusConsumer(String packageName, int state) {
        this.packageName = packageName;
        this.state = state;
    }

    @Override
    public final void accept(Object obj) {
        AppDetails details = (AppDetails) obj;
        if (details.applicationSupportItem.getPackageName().equalsIgnoreCase(packageName)) {
            details.updateStatus = state;
        }
    }
}
