/*
 * Declares a SizedStore subclass whose constructor always passes 10 to its superclass.
 */
package com.google.android.gms.internal.base;

import collection.SizedStore;

public final class zak extends SizedStore {
    public zak() {
        super(10);
    }
}
