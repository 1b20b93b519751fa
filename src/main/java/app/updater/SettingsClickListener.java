/*
 * Opens the system Settings screen when the bound view is clicked and expects a result back in
 * MainActivity.
 */
package app.updater;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.te.mbcapps.updater.MainActivity;

public final class SettingsClickListener implements View.OnClickListener{
    public final MainActivity activity;

    public SettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
        // REQUEST_CODE_ENABLE_WIFI lets MainActivity recognise the return from Settings in its
        // result callback.
        activity.startActivityForResult(settingsIntent, MainActivity.REQUEST_CODE_ENABLE_WIFI);
    }
}
