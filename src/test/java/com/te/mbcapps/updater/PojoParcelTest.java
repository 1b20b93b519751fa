/*
 * Parses server-shaped JSON with Gson into UpdateAppsPojo and CheckUpdatePojo, builds an
 * AppDetails, then sends each through a Parcel and checks that nothing was lost. throughParcel is
 * the single write, rewind and read round trip every check uses. It runs on RobolectricTestRunner
 * directly, since only Parcel is needed, and APPS is shared with HookBinderTest.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.te.mbcapps.updater.update.AppDetails;
import com.te.mbcapps.updater.update.CheckUpdatePojo;
import com.te.mbcapps.updater.update.UpdateAppsPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's JSON through Gson, then through a Parcel as the Hook binder and the details screen pass it. */
@RunWith(RobolectricTestRunner.class)
public class PojoParcelTest {
    /**
     * Pull frequency, isBundled and isMandatory arrive as strings, while responseCode and
     * lastUpdatedTimestamp arrive as numbers; the assertions compare each in its own type.
     */
    static final String APPS = "{\"msg\":\"ok\",\"responseCode\":200,\"status\":\"success\",\"applicationPullFrequency\":\"2\","
            + "\"applicationSupport\":[{\"packageName\":\"com.example.news\",\"applicationName\":\"News\",\"appTypeId\":\"3\",\"isBundled\":\"1\","
            + "\"mappedAppPkg\":\"com.example.news.addon\",\"versionDetails\":{\"version\":\"2.0\",\"isMandatory\":\"1\",\"lastUpdatedTimestamp\":1700000000},"
            + "\"mappedAppVersionDetails\":{\"version\":\"1.1\"}}]}";

    /**
     * The write leaves the position at the end, so it is rewound to 0 before createFromParcel. The
     * Parcel is recycled only after the copy is built, since the copy is read from it.
     */
    static <T> T throughParcel(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void appsListAndDetailsSurviveAParcel() {
        UpdateAppsPojo apps = new Gson().fromJson(APPS, UpdateAppsPojo.class);
        UpdateAppsPojo copy = throughParcel(apps, UpdateAppsPojo.CREATOR);
        // Fields of the outer object and of the nested item and its version details are checked
        // separately, so a field dropped at any level shows up.
        assertEquals(200, copy.getResponseCode());
        assertEquals("2", copy.getApplicationPullFrequency());
        UpdateAppsPojo.ApplicationSupportItem item = copy.getApplicationSupport().get(0);
        assertEquals("com.example.news", item.getPackageName());
        assertEquals("2.0", item.getVersionDetails().getVersion());
        assertEquals("1", item.getVersionDetails().getIsMandatory());
        assertEquals(1700000000, item.getVersionDetails().getLastUpdatedTimestamp());
        // Equal toString output for the copy and the Gson original covers the item fields not
        // asserted one by one.
        assertEquals(item.toString(), apps.getApplicationSupport().get(0).toString());

        AppDetails details = new AppDetails();
        // Status 2 differs from an int's default 0, so a status not written to the Parcel would
        // fail this check.
        details.updateStatus = 2;
        details.applicationSupportItem = item;
        AppDetails detailsCopy = throughParcel(details, AppDetails.CREATOR);
        assertEquals(2, detailsCopy.updateStatus);
        assertEquals("News", detailsCopy.applicationSupportItem.getApplicationName());
    }

    @Test
    public void checkUpdateKeepsItsApplicationAndANullOne() {
        // The application object is nested, so its own fields must survive the Parcel as well.
        CheckUpdatePojo check = new Gson().fromJson("{\"responseCode\":200,\"application\":{\"location\":\"http://h/a.apk\","
                + "\"version\":\"2.0\",\"size\":\"10\"}}", CheckUpdatePojo.class);
        CheckUpdatePojo copy = throughParcel(check, CheckUpdatePojo.CREATOR);
        assertEquals(200, copy.getResponseCode());
        assertEquals(check.getApplication().toString(), copy.getApplication().toString());

        // With no application in the JSON, the Parcel must carry its absence: the copy returns
        // null, not an empty object.
        CheckUpdatePojo none = throughParcel(new Gson().fromJson("{\"responseCode\":201}", CheckUpdatePojo.class), CheckUpdatePojo.CREATOR);
        assertEquals(201, none.getResponseCode());
        assertNull(none.getApplication());
    }
}
