package com.te.mbcapps.updater.update;

import java.util.function.Consumer;

/**
 * Sets status only on the AppDetails whose package name matches, ignoring case. Every other item
 * is left unchanged, so it can be applied across a whole list.
 */
public final class AppStatusConsumer implements Consumer {
    public final String packageName;
    public final int state;

    public AppStatusConsumer(String str, int i) {
        this.packageName = str;
        this.state = i;
    }

    @Override
    public final void accept(Object obj) {
        String str = this.packageName;
        int i = this.state;
        AppDetails details = (AppDetails) obj;
        if (details.applicationSupportItem.getPackageName().equalsIgnoreCase(str)) {
            details.updateStatus = i;
        }
    }
}
