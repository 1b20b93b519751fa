/*
 * Builds one of three update pojos from a Parcel, and arrays of the same type, using the kind
 * fixed at construction. Any kind other than 2 or 3 gives UpdateAppsPojo.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.te.mbcapps.updater.update.AppDetails;
import com.te.mbcapps.updater.update.CheckUpdatePojo;
import com.te.mbcapps.updater.update.UpdateAppsPojo;

/**
 * The Parcelable creator shared by the pojos: kind 2 builds AppDetails, 3 CheckUpdatePojo and
 * 4 UpdateAppsPojo.
 */
public final class PojoCreator implements Parcelable.Creator {
    public final int kind;

    public PojoCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 2:
                return new AppDetails(parcel);
            case 3:
                return new CheckUpdatePojo(parcel);
            default:
                return new UpdateAppsPojo(parcel);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // This switch mirrors createFromParcel so the array's element type matches the objects
        // later stored in it. A mismatch would throw ArrayStoreException when those objects are
        // stored in the array.
        switch (kind) {
            case 2:
                return new AppDetails[size];
            case 3:
                return new CheckUpdatePojo[size];
            default:
                return new UpdateAppsPojo[size];
        }
    }
}
