/*
 * Sends the upgradeApplication broadcast another app uses, with PackageName and UUID extras, and
 * reads the status broadcasts sent back as "Result:uuid". While one request is running a second is
 * rejected, and while an own push update runs every request is rejected, on a different status
 * action. request idles the main looper so the receiver has run before the assertions.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.util.Arrays;

/** Another app's upgradeApplication broadcast: rejected when busy, else accepted, updated, answered. */
public class RequestFromAppTest extends AppTest {
    static final String STATUS = "com.tataelxsi.icx.upgradeStatus";

    void request(String packageName, String uuid) {
        host.app.sendBroadcast(new Intent("com.tataelxsi.icx.upgradeApplication").putExtra("PackageName", packageName).putExtra("UUID", uuid));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRequestIsAcceptedUpdatedAndAnswered() throws Exception {
        host.install("com.example.launcher", "2.3.0");
        request("com.example.launcher", "uuid-1");
        Intent start = host.deliverServiceStart();
        // An accepted request starts the service with core_type 3.
        assertEquals(3, start.getIntExtra("core_type", 0));

        request("com.example.weather", "uuid-2");
        // The first request is still running, so the second is rejected; the order of the statuses
        // is part of the check.
        assertEquals(Arrays.asList("Accepted:uuid-1", "Rejected:uuid-2"), host.statusBroadcasts(STATUS));

        host.waitFor(() -> host.downloads() == 1, 20000);
        host.finishDownload(0);
        // Completing the download and then the install with success produces the third status,
        // Success for the first UUID.
        host.finishInstall("com.example.launcher", true);
        host.waitFor(() -> host.statusBroadcasts(STATUS).size() == 3, 20000);
        assertEquals("Success:uuid-1", host.statusBroadcasts(STATUS).get(2));
    }

    @Test
    public void aRequestIsRejectedWhileAnOwnPushUpdateRunsAndOneWithoutAPackageIsIgnored() {
        prefs.setOwnPushUpdateInProgress(true);
        request("com.example.launcher", "uuid-3");
        // This rejection goes out on upgradeNotificationStatus, not on STATUS.
        assertEquals(Arrays.asList("Rejected:uuid-3"), host.statusBroadcasts("com.tataelxsi.icx.upgradeNotificationStatus"));
        prefs.setOwnPushUpdateInProgress(false);
        request(null, "uuid-4");
        // A request with no package name is dropped before any update starts, so the in-progress
        // flag stays unset.
        assertFalse(prefs.prefs.getBoolean("isRMSUpdateInProgress", false));
    }
}
