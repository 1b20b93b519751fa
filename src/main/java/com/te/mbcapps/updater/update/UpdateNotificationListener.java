package com.te.mbcapps.updater.update;

/**
 * Receives check, download and install events from the updater.
 */
public interface UpdateNotificationListener {

    /**
     * CheckUpdate task is started
     */
    void checking();

    /**
     * Notifies that an update is being installed.
     *
     * @param isBundled   is bundled
     * @param packageName bundled package Name
     */
    void installingUpdate(boolean isBundled, String packageName);

    /**
     * Callback to confirm update has started
     *
     * @param version the version to be updated
     */
    void updateAvailable(String version);

    /**
     * Callback to inform no update found
     */
    void noUpdate();

    /**
     * Callback to reset to the initial state
     */
    void initialState();

    /**
     * Notify installation failed
     */
    void installFailed();

    /**
     * Callback to inform about progress of download
     * with the given package name
     *
     * @param currentPkgName current package name
     * @param downloadSize   download size
     * @param totalSize      total size to be downloaded
     */
    void progressUpdate(String currentPkgName, double downloadSize, double totalSize);

    /**
     * Notify installation completed
     *
     * @param pkgName package that was installed
     */
    void installComplete(String pkgName, boolean hasInstalledAppIcon);

    /**
     * Notify check update failed
     *
     * @param error Message to be notified
     */
    void checkUpdateFailed(String error);

    /**
     * Callback to get update status
     *
     * @param pkgIdentifier - The package with which status indicates
     * @param resultCode - The status of the package task
     */
    void downloadStatus(String pkgIdentifier, int resultCode, int status);

    /**
     * Holds only int constants. All values are negative, from -1 down to -12, plus -99.
     */
    final class Status {
        public static final int REGISTRATION_FAILED = -1;
        public static final int SERVER_DID_NOT_RESPOND = -2;
        public static final int INTERNAL_SERVER_ERROR = -3;
        public static final int INTERNET_ERROR = -4;
        public static final int CHECK_UPDATE_EXCEPTION = -5;
        public static final int DEVICE_BLACKLISTED_ERROR = -6;
        public static final int DEVICE_NOT_SCHEDULED_ERROR = -7;
        public static final int PARAMETER_MISSING_ERROR = -8;
        public static final int METHOD_NOT_ALLOWED_ERROR = -9;
        public static final int INVALID_DATA_SENT_ERROR = -10;
        public static final int INVALID_STB_OR_AUTHENTICATION_FAILED_ERROR = -11;
        public static final int INVALID_RESPONSE_ERROR = -12;
        public static final int DECOMPRESSION_ERROR = -99;

        private Status() {
            // Resource oriented class to hold status values
        }
    }
}
