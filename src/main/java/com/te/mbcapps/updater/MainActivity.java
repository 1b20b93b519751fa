/*
 * Hosts the app's only screen: onCreate starts Firebase, requests the messaging token, places
 * AppsUpdateFragment in R.id.root, registers NetworkStatusReceiver for connectivity broadcasts and
 * subscribes to the shared NetworkMonitor. Every connectivity report ends in
 * onNetworkStatusChanged, which shows or dismisses a shared, non-cancelable no-internet dialog.
 * The dialog is kept hidden while the activity is stopped. Lifecycle callbacks switch the
 * update-button-pressed preference on only while the activity is resumed. onDestroy tears down
 * both the receiver and the monitor singleton. Returning from request code 0 schedules a delayed
 * retry on the fragment.
 */
package com.te.mbcapps.updater;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.te.mbcapps.updater.network.NetworkStatusReceiver;
import com.te.mbcapps.updater.update.PopupDialog;
import com.te.mbcapps.updater.update.UpdateErrorTask;
import com.te.mbcapps.updater.update.AppsUpdateFragment;

import com.google.firebase.FirebaseApp;

import app.updater.SettingsClickListener;

import net.NetworkStatusListener;
import net.NetworkMonitor;

import app.updater2.UpdatePreferences;

import callbacks.CompleteListener;

public class MainActivity extends AppCompatActivity implements NetworkStatusListener {
    /**
     * Set true in onStop and false in onResume; while true, the dialog is dismissed instead of
     * shown and the fallback toast is skipped.
     */
    public boolean isStopped;
    public NetworkStatusReceiver networkReceiver;
    public PopupDialog noInternetDialog;
    /**
     * The only request code onActivityResult acts on; any other code is just logged.
     */
    public static final int REQUEST_CODE_ENABLE_WIFI = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.e("MainActivity", "onCreate Called");
        Log.d("MainActivity", "Calling FCM token");
        FirebaseApp.initializeApp(MainActivity.this);
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // Request the FCM token on the messaging executor and listen for its completion
        messaging.getToken().addOnCompleteListener(new CompleteListener(this, 12));
        getSupportFragmentManager().beginTransaction().replace(R.id.root, new AppsUpdateFragment(), AppsUpdateFragment.class.getSimpleName()).commit();
        networkReceiver = new NetworkStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
        NetworkMonitor monitor = NetworkMonitor.getInstance(MainActivity.this);
        // The listener is added only once, then the monitor is refreshed and its current state is
        // pushed straight to the dialog logic, so the screen reflects connectivity without waiting
        // for a broadcast.
        if (!monitor.listeners.contains(MainActivity.this)) {
            monitor.listeners.add(MainActivity.this);
            monitor.updateStatus();
            boolean isConnected = monitor.isConnected;
            Log.e("MainActivity", "onNetworkStatusChanged called" + isConnected);
            onNetworkStatusChanged(isConnected);
        }
    }

    @Override
    public final void onBackPressed() {
        Log.e("MainActivity", "onBackPressed called");
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.e("MainActivity", "onResume called");
        // The preference is true only between onResume and the next onPause, onStop or onDestroy,
        // each of which resets it to false.
        UpdatePreferences.getInstance(this).setUpdateButtonPressed(true);
        isStopped = false;
        // Re-evaluates the dialog on every resume, because broadcasts received while stopped only
        // dismissed it.
        onNetworkStatusChanged(NetworkMonitor.getInstance(MainActivity.this).isConnected());
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.e("MainActivity", "onStop called");
        UpdatePreferences.getInstance(this).setUpdateButtonPressed(false);
        isStopped = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.e("MainActivity", "onPause called");
        UpdatePreferences.getInstance(this).setUpdateButtonPressed(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.e("MainActivity", "onDestroy called");
        UpdatePreferences.getInstance(this).setUpdateButtonPressed(false);
        // Teardown order matters: the receiver goes first so no more status refreshes arrive, then
        // this listener is removed, and finally the whole listener list and the static instance
        // are cleared and nulled, discarding any other listeners as well.
        unregisterReceiver(networkReceiver);
        NetworkMonitor monitor = NetworkMonitor.getInstance(MainActivity.this);
        monitor.listeners.remove(MainActivity.this);
        NetworkMonitor networkMonitor = NetworkMonitor.instance;
        networkMonitor.listeners.clear();
        networkMonitor.listeners = null;
        NetworkMonitor.instance = null;
    }

    @Override
    public final void onNetworkStatusChanged(boolean networkStatus) {
        Log.e("MainActivity", "onNetworkStatusChanged networkStatus" + networkStatus + isStopped);
        try {
            // Example: status false and isStopped false shows the dialog; status false with
            // isStopped true, or status true, only dismisses a dialog that exists.
            if (networkStatus || isStopped) {
                if (noInternetDialog != null) {
                    noInternetDialog.dismiss();
                }
            } else {
                // The popup is a static singleton created once with this activity and then reused;
                // the local field only mirrors it.
                if (PopupDialog.noInternetPopup == null) {
                    PopupDialog.noInternetPopup = new PopupDialog(this, 0);
                }
                noInternetDialog = PopupDialog.noInternetPopup;
                if (noInternetDialog != null && !noInternetDialog.isShowing()) {
                    noInternetDialog.show();
                    // Made non-cancelable so the back key cannot hide it; its settings button is
                    // wired on every show.
                    noInternetDialog.setCancelable(false);
                    noInternetDialog.findViewById(R.id.settings_btn).setOnClickListener(new SettingsClickListener(this));
                }
            }
        } catch (Exception e) {
            // Any failure while showing or dismissing is logged, and a long toast replaces the
            // dialog, but only while the activity is visible.
            Log.e("MainActivity", e.getMessage());
            if (!isStopped) {
                Toast.makeText(getApplicationContext(), R.string.no_internet_error_msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return with request code 0 triggers the retry.
        if (requestCode == REQUEST_CODE_ENABLE_WIFI) {
            Log.e("MainActivity", "Wifi enabled");
            AppsUpdateFragment updateFragment = (AppsUpdateFragment) getSupportFragmentManager().findFragmentById(R.id.root);
            Log.e(AppsUpdateFragment.TAG, "retryGetFWApi called");
            // Serial number and pseudonymised id come from preferences through the fragment's
            // context, so the fragment must already be attached in R.id.root.
            String serialNumber = UpdatePreferences.getInstance(updateFragment.getContext()).getSerialNumber();
            String pseudonymisedId = UpdatePreferences.getInstance(updateFragment.getContext()).getPseudonymisedId();
            Handler handler = new Handler();
            UpdateErrorTask updateErrorTask = new UpdateErrorTask(updateFragment, serialNumber, pseudonymisedId, 1);
            // The retry runs 5000 ms later on the main looper's Handler, giving the connection
            // time to come up.
            handler.postDelayed(updateErrorTask, 5000L);
        } else {
            Log.e("MainActivity", "Wifi request code" + requestCode + "result code" + resultCode);
        }
    }
}
