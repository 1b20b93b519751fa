/*
 * Lazily created process-wide monitor that asks ConnectivityManager for an active connected
 * network. It caches the answer in isConnected, and updateStatus refreshes that cache and notifies
 * every listener.
 */
package net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows whether the device is online and tells its listeners when updateStatus finds out again.
 */
public final class NetworkMonitor {
    public static NetworkMonitor instance;
    public final Context context;
    public List<NetworkStatusListener> listeners = new ArrayList<>();
    public boolean isConnected;

    private NetworkMonitor(Context context) {
        // Keeps the application context so the static instance does not hold on to an activity.
        this.context = context.getApplicationContext();
        isConnected = isConnected();
    }

    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing manager or no active network counts as offline.
        return info != null && info.isConnected();
    }

    public void updateStatus() {
        isConnected = isConnected();
        // Iterating a copy lets a listener add or remove listeners during its callback without a
        // ConcurrentModificationException. Every call notifies, even when the state is unchanged.
        for (NetworkStatusListener listener : new ArrayList<>(listeners)) {
            listener.onNetworkStatusChanged(isConnected);
        }
    }
}
