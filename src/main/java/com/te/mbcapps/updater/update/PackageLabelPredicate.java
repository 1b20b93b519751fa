/*
 * Predicate applied to the fragment's list of failure labels to test whether a label already names
 * the given package. It resolves the package's visible label through the fragment's
 * PackageManager. When the package is not installed it falls back to the raw package name, and it
 * compares the two strings exactly, case included.
 */
package com.te.mbcapps.updater.update;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.function.Predicate;

public final class PackageLabelPredicate implements Predicate {
    public final UpdateStatusReceiver receiver;
    public final String packageName;

    public PackageLabelPredicate(UpdateStatusReceiver updateStatusReceiver, String packageName) {
        this.receiver = updateStatusReceiver;
        this.packageName = packageName;
    }

    @Override
    public final boolean test(Object label) {
            AppsUpdateFragment fragment = this.receiver.fragment;
            ApplicationInfo appInfo = null;
            try {
                appInfo = fragment.packageManager.getApplicationInfo(this.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore
            }
            String appLabel = (String) (appInfo != null ? fragment.packageManager.getApplicationLabel(appInfo) : this.packageName);
            return ((String) label).equals(appLabel);

    }
}
