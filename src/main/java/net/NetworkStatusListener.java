/*
 * Receives the freshly read connectivity on every NetworkMonitor.updateStatus call.
 */
package net;

/**
 * Told by NetworkMonitor when the network comes or goes.
 */
public interface NetworkStatusListener {
    void onNetworkStatusChanged(boolean isConnected);
}
