/*
 * Plays the third-party Update all flow end to end. Two optional updates are served for two
 * installed older versions, and the button is pressed. The test then acts as the system, finishing
 * each download and install in turn: the weather install succeeds and the radio install fails.
 * Each download is finished only after its package's status 1 report arrives, and the asserts run
 * only once the popup shows.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.te.mbcapps.updater.update.AppsUpdateFragment;
import com.te.mbcapps.updater.update.PopupDialog;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.ThreadPoolExecutor;

/** "Update all" on the main screen: the cards go to Updated, failures into the failed-apps popup. */
public class UpdateAllTest extends AppTest {
    /** Only optional third-party updates are listed: no card has started a download before the press. */
    @Before
    public void start() throws Exception {
        serve("{\"apps\":[" + optional("com.example.weather", "5.1.0", "launcher-2.4.0.apk") + ","
                + optional("com.example.radio", "2.0.0", "settings-1.3.2.apk") + "]}");
    }

    static String optional(String pkg, String version, String file) {
        // Rewrites the JSON text that app() returns, so it depends on those exact substrings. If
        // app() formats type or mandatory differently, replace() changes nothing and the entry
        // stays as app() built it.
        return app(pkg, version, file).replace("\"type\":\"1\"", "\"type\":\"3\"").replace("\"mandatory\":true", "\"mandatory\":false");
    }

    @Test
    public void updateAllLeavesTheAppsUpdatedOrInTheFailedPopup() throws Exception {
        host.install("com.example.weather", "5.0.0");
        host.install("com.example.radio", "1.9.0");
        AppsUpdateFragment screen = AppHost.screen(host.launch());
        host.waitFor(() -> screen.nonGoogleAppAdapter != null, 20000);
        // RecyclerView binds view holders only during layout, so the rail is laid out before any
        // holder or button visibility is read.
        AppHost.layout(screen.thirdPartyAppRail);
        assertTrue(screen.thirdPartyUpdateAllButton.isShown());
        screen.thirdPartyUpdateAllButton.performClick();

        host.waitFor(() -> {
            AppHost.layout(screen.thirdPartyAppRail);
            // The rail is laid out again on each poll so the first holder reflects the adapter's
            // latest state.
            return screen.thirdPartyAppRail.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.progress_layout).isShown();
        }, 20000);
        // each app's download is polled by one loop, so none waits for a thread
        host.waitFor(() -> ((ThreadPoolExecutor) screen.executor).getQueue().isEmpty(), 20000);
        host.waitFor(() -> reported("com.example.weather:1"), 20000);
        host.finishDownload(host.awaitDownload(0));
        host.finishInstall("com.example.weather", true);
        host.waitFor(() -> reported("com.example.radio:1"), 20000);
        host.finishDownload(host.awaitDownload(1));
        host.finishInstall("com.example.radio", false);
        host.waitFor(() -> PopupDialog.activePopup != null && PopupDialog.activePopup.isShowing(), 20000);

        // Assumes entry 0 is the weather app, the first one served and the one whose install
        // succeeded.
        assertEquals(3, screen.nonGoogleAppList.get(0).updateStatus);
        AppHost.layout(screen.thirdPartyAppRail);
        TextView button = screen.thirdPartyAppRail.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.update);
        assertEquals(host.app.getString(R.string.updated), button.getText().toString());
        TextView failed = PopupDialog.activePopup.findViewById(R.id.internet_description);
        assertTrue(failed.getText().toString().contains("com.example.radio"));
        PopupDialog.activePopup.findViewById(R.id.settings_btn).performClick();
        // activePopup still refers to the dialog after it closes, which lets isShowing() be read
        // here.
        assertFalse(PopupDialog.activePopup.isShowing());
    }
}
