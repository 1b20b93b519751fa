/*
 * Drives the details screen through the app's real flow. Setup installs three packages, launches
 * MainActivity and waits for the update fragment's lists. open clicks a rail card and builds the
 * details activity from the intent the click started, and updateWeather walks a third-party update
 * through download and install. The tests cover the completed and failed endings and the Google
 * Play path, whose return from the store is reported to the server.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.te.mbcapps.updater.update.AppDetails;
import com.te.mbcapps.updater.update.AppDetailsScreenActivity;
import com.te.mbcapps.updater.update.AppsUpdateFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** A card's click opens the app's details screen, whose Update runs that app's update. */
public class AppDetailsTest extends AppTest {
    MainActivity main;
    AppsUpdateFragment screen;

    @Before
    public void start() throws Exception {
        host.install("com.example.launcher", "2.4.0");
        host.install("com.example.weather", "5.0.0");
        host.install("com.example.videostore", "7.8.0");
        main = host.launch();
        screen = AppHost.screen(main);
        // Rails and lists are read only once systemAppAdapter is set. waitFor keeps the main
        // looper running meanwhile.
        host.waitFor(() -> screen.systemAppAdapter != null, 20000);
    }

    /** Clicks the app's card on the rail and opens the screen it starts. */
    AppDetailsScreenActivity open(RecyclerView rail, List<AppDetails> apps, String packageName) {
        // Without a layout pass the rail has no view holders, and findViewHolderForAdapterPosition
        // returns null.
        AppHost.layout(rail);
        // The position is the package's index in the list behind the rail, so rail and list must
        // belong together. A package that isn't in the list gives -1, and the click then fails
        // with NullPointerException.
        int position = apps.stream().map(a -> a.applicationSupportItem.getPackageName()).collect(Collectors.toList()).indexOf(packageName);
        rail.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        // The started intent is replayed into a new controller, which AppHost.start records so
        // that reset tears it down.
        return AppHost.start(Robolectric.buildActivity(AppDetailsScreenActivity.class, details));
    }

    /** Opens Weather's details and runs its update until the install ends as the installer says. */
    AppDetailsScreenActivity updateWeather(boolean installs, int endText) throws Exception {
        AppDetailsScreenActivity details = open(screen.thirdPartyAppRail, screen.nonGoogleAppList, "com.example.weather");
        details.openOrUpdateButton.performClick();
        // Status report 1 for weather shows the app has begun the update. Only then is the first
        // DownloadManager request, id 0, expected.
        host.waitFor(() -> reported("com.example.weather:1"), 20000);
        // Download and install are completed by hand, so the verdict passed to finishInstall
        // decides which end text the screen shows.
        host.finishDownload(host.awaitDownload(0));
        host.finishInstall("com.example.weather", installs);
        host.waitFor(() -> details.pgBarStatus.getText().toString().equals(details.getString(endText)), 20000);
        return details;
    }

    @Test
    public void detailsUpdateRunsToCompleted() throws Exception {
        AppDetailsScreenActivity details = updateWeather(true, R.string.completed);
        assertEquals("Weather", details.titleText.getText().toString());
        assertEquals("Local forecasts", details.appDescription.getText().toString());
        // A completed install leaves the progress bar at 100.
        assertEquals(100, details.progressBar.getProgress());

        details.cancelButton.performClick();
        assertTrue(details.isFinishing());
        // the closed screen's polling ends with it
        AppHost.screens.remove(AppHost.screens.size() - 1).pause().stop().destroy();
        // The controller is destroyed here instead of in reset, so the test can check that the
        // screen's executor stops within 5 seconds.
        assertTrue(details.executorService.awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    public void aFailedInstallOffersTheUpdateAgain() throws Exception {
        AppDetailsScreenActivity details = updateWeather(false, R.string.failed);
        assertTrue(details.openOrUpdateButton.isShown());
        assertTrue(details.openOrUpdateButton.isEnabled());
    }

    @Test
    public void aGooglePlayAppGoesToTheStoreAndItsReturnIsReported() throws Exception {
        AppDetailsScreenActivity details = open(screen.googlePlayAppRail, screen.googlePlayAppList, "com.example.videostore");
        details.openOrUpdateButton.performClick();
        // The store path goes through a popup, whose update button starts the store activity for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_btn).performClick();
        ShadowActivity.IntentForResult store = shadowOf(details).getNextStartedActivityForResult();
        assertEquals("market://details?id=com.example.videostore", store.intent.getDataString());

        // The package is raised to 7.8.1 before the result is delivered, and the test then waits
        // for status report 3 for videostore.
        host.install("com.example.videostore", "7.8.1");
        shadowOf(details).receiveResult(store.intent, Activity.RESULT_OK, null);
        host.waitFor(() -> reported("com.example.videostore:3"), 20000);

        // a report the server answers with an error status reaches its callback as no answer
        prefs.editor.putString("serverIP", server.baseUrl() + "gone/").commit();
        // The same result is delivered again against the gone/ base. The service's log line is the
        // only visible sign that its callback got null.
        shadowOf(details).receiveResult(store.intent, Activity.RESULT_OK, null);
        host.waitFor(() -> ShadowLog.getLogsForTag("UpdateService").stream()
                .anyMatch(l -> l.msg.equals("status report answered: null")), 20000);
    }
}
