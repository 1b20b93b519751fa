/*
 * Declares no methods, so implementing it adds no behaviour or contract.
 */
package com.te.mbcapps.updater.update;

public interface GooglePlayAppCardListener {
}
