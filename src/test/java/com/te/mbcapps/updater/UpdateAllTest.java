package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.te.mbcapps.updater.update.AppsUpdateFragment;
import com.te.mbcapps.updater.update.PopupDialog;

import org.junit.Before;
import org.junit.Test;

import java.util.stream.Collectors;

/** J3: "update all" on the main screen: the cards go to Updated, failures into the failed-apps popup. */
public class UpdateAllTest extends AppTest {
    @Before
    public void start() throws Exception {
        serve("{\"apps\":[" + app("com.example.launcher", "2.4.0", "launcher-2.4.0.apk") + ","
                + app("com.example.settings", "1.3.2", "settings-1.3.2.apk") + "]}");
    }

    boolean reported(String status) {
        synchronized (server.statusReports) {
            return server.statusReports.stream().map(r -> r.get("packageName") + ":" + r.get("packageStatus"))
                    .collect(Collectors.toList()).contains(status);
        }
    }

    @Test
    public void updateAllLeavesTheAppsUpdatedOrInTheFailedPopup() throws Exception {
        host.install("com.example.launcher", "2.3.0");
        host.install("com.example.settings", "1.3.1");
        AppsUpdateFragment screen = AppHost.screen(host.launch());
        host.waitFor(() -> screen.systemAppAdapter != null, 20000);
        AppHost.layout(screen.systemAppRail);
        screen.updateAllButton.performClick();

        host.waitFor(() -> reported("com.example.launcher:1"), 20000);
        host.finishDownload(host.awaitDownload(0));
        host.finishInstall("com.example.launcher", true);
        host.waitFor(() -> reported("com.example.settings:1"), 20000);
        host.finishDownload(host.awaitDownload(1));
        host.finishInstall("com.example.settings", false);
        host.waitFor(() -> PopupDialog.activePopup != null && PopupDialog.activePopup.isShowing(), 20000);

        assertEquals(3, screen.systemAppList.get(0).updateStatus);
        AppHost.layout(screen.systemAppRail);
        TextView button = screen.systemAppRail.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.update);
        assertEquals(host.app.getString(R.string.updated), button.getText().toString());
        TextView failed = PopupDialog.activePopup.findViewById(R.id.internet_description);
        assertTrue(failed.getText().toString().contains("com.example.settings"));
        PopupDialog.activePopup.findViewById(R.id.settings_btn).performClick();
        assertFalse(PopupDialog.activePopup.isShowing());
    }
}
