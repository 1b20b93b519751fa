/*
 * Parcelable.Creator for UpdateAppsPojo.ApplicationSupportItem.VersionDetails. The raw interface
 * type is why both methods return Object.
 */
package com.te.mbcapps.updater.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a VersionDetails through its Parcel constructor. newArray(n) returns a typed array of n
 * nulls.
 */
public final class UpdateAppsVersionDetailsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Parcel data must be read back in the order the VersionDetails constructor expects it to
        // have been written.
        return new UpdateAppsPojo.ApplicationSupportItem.VersionDetails(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UpdateAppsPojo.ApplicationSupportItem.VersionDetails[size];
    }
}
