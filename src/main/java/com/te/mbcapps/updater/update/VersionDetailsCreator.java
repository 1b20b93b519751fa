/*
 * Parcelable creator for VersionDetails: createFromParcel rebuilds one instance through its Parcel
 * constructor, and newArray allocates an array of the requested size with null entries.
 */
package com.te.mbcapps.updater.update;

import android.os.Parcel;
import android.os.Parcelable;

public final class VersionDetailsCreator implements Parcelable.Creator<CheckUpdatePojo.Application.VersionDetails> {

	@Override
	public final CheckUpdatePojo.Application.VersionDetails createFromParcel(Parcel source) {
		return new CheckUpdatePojo.Application.VersionDetails(source);
	}

	@Override
	public final CheckUpdatePojo.Application.VersionDetails[] newArray(int size) {
		return new CheckUpdatePojo.Application.VersionDetails[size];
	}
}
