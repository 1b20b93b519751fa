package com.te.mbcapps.updater.update;

import android.os.Build;

import app.updater2.DeviceInfo;
import app.updater2.UpdatePreferences;

/**
 * Runs one update-info request through the fragment's view model and observes the result with the
 * fragment's observer. Both switch branches send the same request, so mode has no effect on
 * behaviour.
 */
public final class UpdateCheckRunnable implements Runnable {
    public final int mode;
    public final String productId;
    public final AppsUpdateFragment fragment;

    public UpdateCheckRunnable(AppsUpdateFragment fragment, String productId, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.productId = productId;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // getViewLifecycleOwner() throws if the fragment has no view, so this must run
                // while the view exists. The observer is then removed automatically when the view
                // is destroyed.
                fragment.updateViewModel.getAppUpdate(Build.MANUFACTURER, DeviceInfo.DEVICE_MODEL, productId, Build.VERSION.INCREMENTAL, UpdatePreferences.getInstance(fragment.getContext()).getAccessKey()).observe(fragment.getViewLifecycleOwner(), fragment.updateObserver);
                return;
            default:
                fragment.updateViewModel.getAppUpdate(Build.MANUFACTURER, DeviceInfo.DEVICE_MODEL, productId, Build.VERSION.INCREMENTAL, UpdatePreferences.getInstance(fragment.getContext()).getAccessKey()).observe(fragment.getViewLifecycleOwner(), fragment.updateObserver);
                return;
        }
    }
}
