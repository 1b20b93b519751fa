/*
 * Pairs an update status with its ApplicationSupportItem and makes the pair Parcelable, so it can
 * be passed inside an Intent or Bundle.
 */
package com.te.mbcapps.updater.update;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.PojoCreator;

public class AppDetails implements Parcelable {
    public int updateStatus;
    public UpdateAppsPojo.ApplicationSupportItem applicationSupportItem;

    public AppDetails() {}

    /**
     * Reads the int and then the item, in the same order writeToParcel writes them, or the fields
     * are misread; the item's class loader is passed so its type can be rebuilt.
     */
    public AppDetails(Parcel in) {
        updateStatus = in.readInt();
        applicationSupportItem = in.readParcelable(UpdateAppsPojo.ApplicationSupportItem.class.getClassLoader());

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(updateStatus);
        dest.writeParcelable(applicationSupportItem, flags);

    }

    @Override
    public final String toString() {
        return "AppDetails{" +
                "updateStatus=" + updateStatus +
                ", applicationSupportItem=" + applicationSupportItem +
                '}';
    }

    public static final Creator<AppDetails> CREATOR = new PojoCreator(2);
}
