/*
 * Takes the main screen offline and back through CONNECTIVITY_ACTION broadcasts, idling the main
 * looper after each so the receiver runs before the next check. The order matters. The popup shows
 * while offline, and its settings button starts Settings for a result. The popup closes when the
 * network returns, and only delivering that result triggers the refetch that replaces
 * systemAppAdapter. The last assertions check that the refetched list replaced the old one instead
 * of adding to it.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.te.mbcapps.updater.update.AppsUpdateFragment;
import com.te.mbcapps.updater.update.PopupDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The network goes down on the main screen: the no-internet popup, settings, then the list is fetched again. */
public class OfflinePopupTest extends AppTest {
    @Test
    public void offlinePopupOpensSettingsAndTheListComesBackWithTheNetwork() throws Exception {
        host.install("com.example.weather", "5.0.0");
        MainActivity activity = host.launch();
        AppsUpdateFragment fragment = AppHost.screen(activity);
        host.waitFor(() -> fragment.systemAppAdapter != null, 20000);

        // host.network changes only the reported connectivity; the app reacts once the broadcast
        // is sent and the looper idles.
        host.network(false);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PopupDialog.noInternetPopup.isShowing());

        PopupDialog.noInternetPopup.findViewById(R.id.settings_btn).performClick();
        // The started intent is kept so receiveResult can deliver the result for that same
        // request.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SETTINGS, settings.intent.getAction());

        host.network(true);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PopupDialog.noInternetPopup.isShowing());

        // The first adapter is kept so waitFor can tell a refetched list apart from the one
        // already shown.
        Object before = fragment.systemAppAdapter;
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // Five seconds of looper time run the delayed main-thread work that follows the settings
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.waitFor(() -> fragment.systemAppAdapter != before, 20000);
        // each app is listed once, though the screen had a list before the refetch
        assertEquals(2, fragment.googlePlayAppList.size());
        // The count of distinct package names equals the list size only when no package is listed
        // twice.
        assertEquals(fragment.nonGoogleAppList.size(), fragment.nonGoogleAppList.stream()
                .map(a -> a.applicationSupportItem.getPackageName()).distinct().count());
    }
}
