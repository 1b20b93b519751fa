package com.te.mbcapps.updater.update;

import android.os.Build;

import app.updater2.DeviceInfo;
import app.updater2.UpdatePreferences;

/**
 * Runs one update-info request through the fragment's view model and observes the result with the
 * fragment's observer. Both switch branches send the same request, so classId has no effect on
 * behaviour.
 */
public final class UpdateCheckRunnable implements Runnable {
    public final int classId;
    public final String productId;
    public final AppsUpdateFragment fragment;

    public UpdateCheckRunnable(AppsUpdateFragment updateFragment, String str, int i) {
        this.classId = i;
        this.fragment = updateFragment;
        this.productId = str;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                AppsUpdateFragment updateFragment = this.fragment;
                String str = this.productId;
                // getViewLifecycleOwner() throws if the fragment has no view, so this must run
                // while the view exists. The observer is then removed automatically when the view
                // is destroyed.
                updateFragment.updateViewModel.getAppUpdate(Build.MANUFACTURER, DeviceInfo.DEVICE_MODEL, str, Build.VERSION.INCREMENTAL, UpdatePreferences.getInstance(updateFragment.getContext()).getAccessKey()).observe(updateFragment.getViewLifecycleOwner(), updateFragment.updateObserver);
                return;
            default:
                AppsUpdateFragment updateFragment2 = this.fragment;
                String str2 = this.productId;
                updateFragment2.updateViewModel.getAppUpdate(Build.MANUFACTURER, DeviceInfo.DEVICE_MODEL, str2, Build.VERSION.INCREMENTAL, UpdatePreferences.getInstance(updateFragment2.getContext()).getAccessKey()).observe(updateFragment2.getViewLifecycleOwner(), updateFragment2.updateObserver);
                return;
        }
    }
}
