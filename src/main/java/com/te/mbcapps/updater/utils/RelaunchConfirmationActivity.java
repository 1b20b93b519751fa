/*
 * Shows a short-lived screen for the updater whose behaviour is chosen by the "is_error_flag"
 * extra: it either posts an error popup or shows a long toast announcing a launcher download or
 * relaunch. onCreate reads the extras and the stored defer count, binds to UpdateService through
 * an UpdateConnection, and then picks a branch. The toast branches finish the activity at once.
 * The error branch sets a layout and leaves the popup to a runnable posted on the main looper. As
 * an UpdateNotificationListener it acts only in installComplete, which returns to the home app,
 * and onDestroy detaches the listener and unbinds while serviceBound is true.
 */
package com.te.mbcapps.updater.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.te.mbcapps.updater.R;
import com.te.mbcapps.updater.update.UpdateNotificationListener;
import com.te.mbcapps.updater.update.UpdateService;

import tasks.ErrorPopupRunnable;

import app.updater2.ConfirmationDialog;
import app.updater2.NetworkErrorToast;
import app.updater2.UpdatePreferences;
import app.updater2.Utility;

import connection.UpdateConnection;

public class RelaunchConfirmationActivity extends Activity implements UpdateNotificationListener {

    /**
     * The tag is "RebootConfirmationActivity", so log lines from this class appear under that name
     * rather than under the class name.
     */
    private static final String TAG = "RebootConfirmationActivity";
    public static final int DEFAULT_FLAG = 0;
    public UpdateService updateService;
    /**
     * onDestroy tears down the binding only while this is true, and this class never sets it to
     * true itself.
     */
    public boolean serviceBound = false;
    public ConfirmationDialog deferDialog;
    /**
     * Read once in onCreate from the "timesDeferred" preference, which gives 0 when nothing is
     * stored; nothing else in this class changes it.
     */
    public int deferCount;
    /**
     * Read only in the installComplete log line, where the parameter of the same name shadows it.
     */
    public boolean installed=false;

    public final UpdateConnection serviceConnection = new UpdateConnection(this, 4);
    public String mode = "relaunch";
    public Button settingsButton;
    public TextView internetDescription;
    public TextView noInternetTitle;
    public String launcherAppVersion = "";
    public NetworkErrorToast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate called for RebootConfirmationActivity");
        // The extra selects "error", "download_start" or "relaunch"; any other value still binds
        // the service and builds the toast, but shows nothing and does not finish.
        mode = getIntent().getStringExtra("is_error_flag");
        if (mode.equals("error")) {
            // Only error mode inflates a layout, because the toast modes finish before anything is
            // drawn.
            setContentView(R.layout.relaunch_confirmation_activity);
            settingsButton = findViewById(R.id.settings_btn);
            internetDescription = findViewById(R.id.internet_description);
            noInternetTitle = findViewById(R.id.no_internet_title);


        }
        launcherAppVersion = getIntent().getStringExtra("launcher_app_version");



        // Created in every mode so that installComplete can cancel it.
        deferDialog = new ConfirmationDialog(this);


        deferCount = UpdatePreferences.getInstance(getApplicationContext()).prefs.getInt("timesDeferred", 0);
        Log.e(TAG, "times deferred: " + deferCount);

        // bind to service
        Intent serviceIntent = new Intent(this, UpdateService.class);
        // Bound in every mode, including those that finish right away; onDestroy undoes the
        // binding when serviceBound is set.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);


        toast = new NetworkErrorToast(this);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.iconView.setImageResource(R.drawable.ic_info);
        if (mode.equals("error")) {
            String description = getResources().getString(R.string.free_up_space_txt);
            String title = getResources().getString(R.string.delete_apps_no_longer_txt);

            Log.e(TAG,"failedAppsPopUp ");
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Posting to the main looper runs the popup after onCreate returns instead of inline,
            // and this branch does not finish the activity.
            mainHandler.post(new ErrorPopupRunnable(this,description,mode,title,3));
        }
        else {
            if (mode.equals("download_start")) {

                // The launcher version extra fills the header's format argument.
                String header = getResources().getString(R.string.launcher_update_available_header, launcherAppVersion);
                String description = getResources().getString(R.string.launcher_update_available_desc);
                showToast(header, description);

            } else if (mode.equals("relaunch")) {
                String header = getResources().getString(R.string.launcher_updated_header);
                String description = getResources().getString(R.string.launcher_updated_desc);
                showToast(header, description);

            }
        }
    }
    /**
     * Puts the header on the toast's message view only when it is non-null, then sets the
     * description as the toast text, shows it and finishes the activity, so the screen closes as
     * soon as the message is shown.
     */
    public void showToast(String header, String description) {
        Log.e(TAG, header);

        if (header != null) {
            toast.messageText.setText(header);
        }
        toast.setText(description);

        toast.show();
        finish();
    }




    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy called");
        // Clears the flag first, then detaches the listener while updateService is still
        // reachable, and only then unbinds.
        if (serviceBound) {
            serviceBound = false;
            updateService.removeListener();
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.e(TAG, "Home button clicked");
    }

    @Override
    public void onBackPressed() {
        // Because super is not called, the back key does not close this activity.
        Log.e(TAG, "onBackPressed");
    }



    @Override
    public void updateAvailable(String packageName) {
        Log.e(TAG, "updateAvailable is called");

    }

    @Override
    public void installingUpdate(boolean isPreInstall, String packageName) {
        Log.e(TAG, "installingUpdate is called");

    }

    /**
     * Whether or not the app is in the foreground, a completed install of the single package name
     * matched here launches the home app, cancels the defer dialog and finishes; installs of any
     * other package are only logged.
     */
    @Override
    public void installComplete(String packageName, boolean installed) {
        Log.e(TAG, "install Complete for: " + packageName + " " + installed + " " + this.installed);
        boolean isForegroundApp = Utility.isAppInForeground(this.getApplicationContext());
        if (isForegroundApp && packageName.equals("net.mbcplus.tv")) {
            Utility.launchHomeApp(this.getApplicationContext());
            deferDialog.cancel();
            finish();
        } else if (!isForegroundApp && packageName.equals("net.mbcplus.tv")) {
            Utility.launchHomeApp(this.getApplicationContext());
            deferDialog.cancel();
            finish();
        }
    }

    @Override
    public void noUpdate() {
        Log.e(TAG, "noUpdate is called");

    }

    @Override
    public void progressUpdate(String packageName, double progress, double total) {
        Log.e(TAG, "progressUpdate is called");

    }

    @Override
    public void downloadStatus(String packageName, int isComplete, int downloadStatus) {
        Log.e(TAG, "downloadStatus is called");

    }

    @Override
    public void installFailed() {
        Log.e(TAG, "installFailed is called");

    }

    @Override
    public void initialState() {
        Log.e(TAG, "initialState is called");

    }

    @Override
    public void checking() {
        Log.e(TAG, "checking is called");

    }

    @Override
    public void checkUpdateFailed(String msg) {
        Log.e(TAG, "checkUpdateFailed is called");

    }

}
