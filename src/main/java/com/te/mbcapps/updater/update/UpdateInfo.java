/*
 * Mutable holder for one update's APK path, package name and version; only the package name has a
 * getter.
 */
package com.te.mbcapps.updater.update;

public final class UpdateInfo {
    public String apkPath;
    public String packageName;
    public String version;

    public final void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setVersion(String version) {
        this.version = version;
    }
}
