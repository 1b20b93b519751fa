/*
 * Launches MainActivity against the test server with a chosen set of installed packages, then
 * checks how AppsUpdateFragment sorts the catalogue into three rails with a per-app update status.
 * statuses flattens a list into "package=status" pairs in list order, so each assertion checks
 * membership and order at once. The fetch runs off the main thread, so each test waits on a field
 * the fragment sets only after the list arrives: systemAppAdapter, the view model's appUpdates, or
 * the visibility of noUpdateText. serve swaps in another catalogue before launch where a test
 * needs one.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.te.mbcapps.updater.update.AppDetails;
import com.te.mbcapps.updater.update.AppsUpdateFragment;
import com.te.mbcapps.updater.update.UpdateService;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

/** The launcher's MainActivity signs the device in with the server and fills the rails. */
public class MainScreenTest extends AppTest {
    /**
     * Example: launcher with status 2 followed by settings with status 0 gives
     * "com.example.launcher=2,com.example.settings=0"; an empty list gives "".
     */
    static String statuses(List<AppDetails> apps) {
        return apps.stream().map(a -> a.applicationSupportItem.getPackageName() + "=" + a.updateStatus).collect(Collectors.joining(","));
    }

    @Test
    public void railsShowTheCatalogueAgainstTheInstalledApps() throws Exception {
        host.install("com.example.launcher", "2.3.0");
        host.install("com.example.settings", "1.3.2");
        host.install("com.example.weather", "5.0.0");
        host.install("com.example.videostore", "7.8.0");
        host.install("com.example.podcasts", "0.9.4");
        AppsUpdateFragment fragment = AppHost.screen(host.launch());
        // waitFor polls the condition for up to 20000 ms; systemAppAdapter is only assigned once
        // the fetched list has been sorted.
        host.waitFor(() -> fragment.systemAppAdapter != null, 20000);

        // a mandatory system update is pending at once, an optional third-party one waits for the user
        assertEquals("com.example.launcher=2,com.example.settings=0", statuses(fragment.systemAppList));
        assertEquals("com.example.weather=6", statuses(fragment.nonGoogleAppList));
        assertEquals("com.example.videostore=2,com.example.podcasts=0", statuses(fragment.googlePlayAppList));

        RecyclerView rail = fragment.systemAppRail;
        // A RecyclerView binds no view holders until it is laid out, so without this
        // findViewHolderForAdapterPosition would return null.
        AppHost.layout(rail);
        // Position 1 is the second system app, com.example.settings, as in the order asserted by
        // statuses above.
        View card = rail.findViewHolderForAdapterPosition(1).itemView;
        // The card shows the catalogue's application name, not the package name, together with the
        // installed version 1.3.2.
        assertEquals("Box Settings", ((TextView) card.findViewById(R.id.app_name)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.version_number)).getText().toString().contains("1.3.2"));
        assertEquals(View.VISIBLE, fragment.googlePlayAppRail.getVisibility());
        assertEquals(View.GONE, fragment.noUpdateText.getVisibility());

        // the service's progress for the pending system app reaches its card, which leaves the
        // pending rows
        assertTrue(fragment.progressMap.containsKey("com.example.launcher"));
        // Any progress report, here 512 of 2048, removes the package from progressMap, which holds
        // only apps whose progress has not yet arrived.
        fragment.progressUpdate("com.example.launcher", 512, 2048);
        assertFalse(fragment.progressMap.containsKey("com.example.launcher"));

        // a list fetched again replaces the first one's polling, which ends
        ExecutorService first = fragment.executor;
        // A second fetch gives the fragment a new executor, and the old one is shut down, so only
        // one poll runs at a time.
        fragment.retryFirmwareFetch(prefs.getSerialNumber(), prefs.getPseudonymisedId());
        host.waitFor(() -> fragment.executor != first, 20000);
        assertTrue(first.isShutdown());
    }

    @Test
    public void aListThatComesBeforeTheServiceIsBoundIsShownOnceItIs() throws Exception {
        host.install("com.example.launcher", "2.3.0");
        ComponentName service = new ComponentName(host.app, UpdateService.class);
        // With UpdateService unbindable, the fragment receives its list while it still has no
        // service connection.
        shadowOf(host.app).declareComponentUnbindable(service);
        AppsUpdateFragment fragment = AppHost.screen(host.launch());
        host.waitFor(() -> fragment.updateViewModel.appUpdates.getValue() != null, 20000);

        // The connection is completed by hand with the service's real binder, and only then does
        // the pending list reach the rails.
        fragment.serviceConnection.onServiceConnected(service, host.updateService.onBind(null));
        host.waitFor(() -> fragment.systemAppAdapter != null, 20000);
        assertEquals("com.example.launcher=2", statuses(fragment.systemAppList));
        // reported waits for the result entry "package:1" for the launcher, made once its update
        // has been requested through the late-bound service.
        host.waitFor(() -> reported("com.example.launcher:1"), 20000);
    }

    @Test
    public void theDeferredOwnUpdateRequestsTheUpdaterItself() throws Exception {
        // The catalogue holds a bundled app with a mapped companion package, plus the updater's
        // own package at version 2.0.
        serve("{\"apps\":[{\"package\":\"com.example.mediaplayer\",\"name\":\"Media Player\",\"type\":\"3\",\"version\":\"3.0.1\","
                + "\"mandatory\":false,\"bundled\":true,\"mappedPackage\":\"com.example.mediacodecs\",\"mappedName\":\"Media Codecs\","
                + "\"mappedType\":\"3\",\"mappedVersion\":\"1.2.0\",\"mappedFile\":\"mediacodecs-1.2.0.apk\",\"description\":\"\","
                + "\"image\":\"\",\"file\":\"mediaplayer-3.0.1.apk\",\"lastUpdated\":1700300000},"
                + app("com.te.mbcapps.updater", "2.0", "launcher-2.4.0.apk") + "]}");
        AppsUpdateFragment fragment = AppHost.screen(host.launch());
        host.waitFor(() -> fragment.systemAppAdapter != null, 20000);
        // The updater's own entry must be reported as "com.te.mbcapps.updater:1" once the screen
        // has deferred it and then requested it.
        host.waitFor(() -> reported("com.te.mbcapps.updater:1"), 20000);
    }

    @Test
    public void anEmptyCatalogueShowsTheNoUpdateText() throws Exception {
        // The apps array is empty but the pull frequency is still present, so the screen has a
        // valid list to show with nothing in it.
        serve("{\"pullFrequencyHours\":\"1\",\"apps\":[]}");
        AppsUpdateFragment fragment = AppHost.screen(host.launch());
        host.waitFor(() -> fragment.noUpdateText.getVisibility() == View.VISIBLE, 20000);
        // With nothing to list, the system rail is hidden and only the no-update text stays
        // visible.
        assertEquals(View.GONE, fragment.systemAppRail.getVisibility());
    }
}
