/*
 * Parcelable creator that rebuilds CheckUpdatePojo.Application objects from a Parcel and allocates
 * typed arrays of them when unparceling.
 */
package com.te.mbcapps.updater.update;

import android.os.Parcel;
import android.os.Parcelable;

public final class ApplicationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new CheckUpdatePojo.Application(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CheckUpdatePojo.Application[size];
    }
}
