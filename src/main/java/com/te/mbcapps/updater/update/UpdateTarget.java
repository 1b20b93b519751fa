/*
 * Declares no methods; RetrofitCallback kind 1 casts its payload to this type before using it as a
 * ServerUpdateCallback.
 */
package com.te.mbcapps.updater.update;

public interface UpdateTarget {
}
