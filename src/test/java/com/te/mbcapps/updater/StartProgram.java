/*
 * Runs as a JUnit test but only prints. It installs five packages, launches MainActivity and waits
 * up to 30 s for one of three end states: the list shown, the no-update text, or the no-internet
 * popup. It then writes a plain-text view of the main screen. rail prints one rail's title and
 * rows, and text reads a card's TextView without printing "null".
 */
package com.te.mbcapps.updater;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.te.mbcapps.updater.update.AppsUpdateFragment;
import com.te.mbcapps.updater.update.PopupDialog;

import org.junit.Test;

/**
 * The README's start command (not a test): the stand-in server, then, in Robolectric, the app as
 * the launcher starts it, pointed at the stand-in; prints what the main screen shows.
 */
public class StartProgram extends AppTest {
    @Test
    public void start() throws Exception {
        // the apps this device already has
        host.install("com.example.launcher", "2.3.0");
        host.install("com.example.settings", "1.3.2");
        host.install("com.example.weather", "5.0.0");
        host.install("com.example.videostore", "7.8.0");
        host.install("com.example.podcasts", "0.9.4");
        MainActivity activity = host.launch();
        AppsUpdateFragment screen = AppHost.screen(activity);
        // Any of the three states ends the wait. The popup is checked for null because it stays
        // null until a popup has been created.
        host.waitFor(() -> screen.systemAppAdapter != null || screen.noUpdateText.getVisibility() == View.VISIBLE
                || (PopupDialog.noInternetPopup != null && PopupDialog.noInternetPopup.isShowing()), 30000);
        StringBuilder out = new StringBuilder("\n=== Apps Updater main screen (server " + server.baseUrl() + ") ===\n");
        // The popup case is reported first, and any rails already filled are still printed after
        // it.
        if (PopupDialog.noInternetPopup != null && PopupDialog.noInternetPopup.isShowing()) {
            out.append("[popup] no internet connection\n");
        } else if (screen.noUpdateText.getVisibility() == View.VISIBLE) {
            out.append(screen.noUpdateText.getText()).append('\n');
        }
        rail(out, screen.systemAppTitle, screen.systemAppRail);
        rail(out, screen.thirdPartyTitle, screen.thirdPartyAppRail);
        rail(out, screen.googleSupportedTitle, screen.googlePlayAppRail);
        System.out.println(out);
    }

    static void rail(StringBuilder out, TextView title, RecyclerView rail) {
        // A rail with no adapter or not visible, as when the list is empty, prints nothing, not
        // even its title.
        if (rail.getAdapter() == null || rail.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append("-- ").append(title.getText()).append('\n');
        // Laid out first so view holders exist for the rows.
        AppHost.layout(rail);
        for (int i = 0; i < rail.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rail.findViewHolderForAdapterPosition(i);
            // A row that was not bound during layout has no holder and is skipped rather than
            // failing the print.
            if (holder == null) {
                continue;
            }
            View card = holder.itemView;
            TextView button = card.findViewById(R.id.update);
            TextView progress = card.findViewById(R.id.downloading);
            // The name is padded to 16 characters and the version to 8. The last column shows the
            // update button's text while it is visible, otherwise the downloading text.
            out.append(String.format("   %-16s installed %-8s %s  [%s]%n", text(card, R.id.app_name), text(card, R.id.version_number),
                    text(card, R.id.last_update), button.getVisibility() == View.VISIBLE ? button.getText() : progress.getText()));
        }
    }

    static String text(View card, int id) {
        CharSequence text = ((TextView) card.findViewById(id)).getText();
        // A TextView with no text gives "" rather than "null" in the printed row.
        return text == null ? "" : text.toString();
    }
}
