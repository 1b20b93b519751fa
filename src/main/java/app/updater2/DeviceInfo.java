package app.updater2;

import android.os.Build;

/**
 * Class to get the device info
 */
public abstract class DeviceInfo {

    /**
     * get model of device
     */
    public static final String DEVICE_MODEL=Build.MODEL;

}// end of class
