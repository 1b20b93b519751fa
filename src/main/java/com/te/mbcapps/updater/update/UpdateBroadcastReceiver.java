/*
 * Abstract BroadcastReceiver that adds no members; concrete subclasses must still implement
 * onReceive.
 */
package com.te.mbcapps.updater.update;

import android.content.BroadcastReceiver;

public abstract class UpdateBroadcastReceiver extends BroadcastReceiver {
}
