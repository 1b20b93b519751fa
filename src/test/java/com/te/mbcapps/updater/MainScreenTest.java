package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.te.mbcapps.updater.update.AppDetails;
import com.te.mbcapps.updater.update.AppsUpdateFragment;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/** J1: the launcher's MainActivity signs the device in with the server and fills the rails. */
public class MainScreenTest extends AppTest {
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
        host.waitFor(() -> fragment.systemAppAdapter != null, 20000);

        // a mandatory system update is pending at once, an optional third-party one waits for the user
        assertEquals("com.example.launcher=2,com.example.settings=0", statuses(fragment.systemAppList));
        assertEquals("com.example.weather=6", statuses(fragment.nonGoogleAppList));
        assertEquals("com.example.videostore=2,com.example.podcasts=0", statuses(fragment.googlePlayAppList));

        RecyclerView rail = fragment.systemAppRail;
        AppHost.layout(rail);
        View card = rail.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Box Settings", ((TextView) card.findViewById(R.id.app_name)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.version_number)).getText().toString().contains("1.3.2"));
        assertEquals(View.VISIBLE, fragment.googlePlayAppRail.getVisibility());
        assertEquals(View.GONE, fragment.noUpdateText.getVisibility());
    }

    @Test
    public void anEmptyCatalogueShowsTheNoUpdateText() throws Exception {
        serve("{\"pullFrequencyHours\":\"1\",\"apps\":[]}");
        AppsUpdateFragment fragment = AppHost.screen(host.launch());
        host.waitFor(() -> fragment.noUpdateText.getVisibility() == View.VISIBLE, 20000);
        assertEquals(View.GONE, fragment.systemAppRail.getVisibility());
    }
}
