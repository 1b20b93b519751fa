package com.te.mbcapps.updater.update;

/**
 * Declares no methods. Implementers are cast to AppsUpdateFragment when an update starts.
 */
public interface ThirdPartyAppCardListener {
}
