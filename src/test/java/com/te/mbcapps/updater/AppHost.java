/*
 * Does the device's share of a Robolectric run. The constructor registers 4 GiB of free storage
 * and a validated internet network, initialises WorkManager, and creates both services with their
 * binders registered so bindService reaches them. The other helpers install packages, start
 * screens, deliver service starts, and complete downloads and installs when a test asks. The
 * static screens list and service field outlive each instance, and reset must run after every test
 * to destroy them, stop the service's executors and drop the app's singletons, or they would carry
 * over into the next test.
 */
package com.te.mbcapps.updater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.te.mbcapps.updater.aidl.FTIAppUpdateService;
import com.te.mbcapps.updater.update.AppsUpdateFragment;
import com.te.mbcapps.updater.update.DownloadProgressThread;
import com.te.mbcapps.updater.update.PopupDialog;
import com.te.mbcapps.updater.update.UpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import java.util.function.BooleanSupplier;

import app.updater2.UpdatePreferences;
import net.NetworkMonitor;
import queue.DownloadQueue;
import stubs.UpdateServerStub;

/**
 * Plays the system's part that Robolectric leaves undone: WorkManager's start-up, the app's
 * services and their binders, the installed apps, the launcher's start.
 */
final class AppHost {
    /** What ends with the process: the screens the run started and the update service. */
    static final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Static so that the static reset can reach this test's UpdateService and stop its threads.
     */
    static UpdateService service;
    final Application app = RuntimeEnvironment.getApplication();
    final FTIAppUpdateService ftiService;
    final UpdateService updateService;

    AppHost() {
        // Setting the APP_LOG environment variable sends the app's log output to standard out.
        if (System.getenv("APP_LOG") != null) {
            ShadowLog.stream = System.out;
        }
        freeStorage(1 << 20);
        // the device's network reaches the internet
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the active network, which is what a
        // getNetworkCapabilities check on the active network reads.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // what WorkManager's start-up provider does when the system starts the app
        WorkManager.initialize(app, new Configuration.Builder().build());
        ShadowApplication shadow = shadowOf(app);
        // The service is created directly and its binder registered, so a bindService with this
        // Intent connects to this instance instead of creating another.
        ftiService = Robolectric.buildService(FTIAppUpdateService.class).create().get();
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, FTIAppUpdateService.class),
                new ComponentName(app, FTIAppUpdateService.class), ftiService.onBind(null));
        // UpdateService is set up the same way, and is also kept in the static field for reset.
        updateService = Robolectric.buildService(UpdateService.class).create().get();
        service = updateService;
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UpdateService.class),
                new ComponentName(app, UpdateService.class), updateService.onBind(null));
    }

    /** Forgets the process-wide state, as a new process would start without it. */
    static void reset() {
        for (ActivityController<?> screen : screens) {
            // Each screen is taken through pause, stop and destroy in lifecycle order. A screen a
            // test has already destroyed must be removed from the list first, as AppDetailsTest
            // does.
            screen.pause().stop().destroy();
        }
        screens.clear();
        if (service != null) {
            // Download threads are stopped and all four executors shut down with interrupts, so
            // work left over from this test can't touch the next test's objects.
            service.downloadThreads.values().forEach(DownloadProgressThread::stopDownloading);
            service.downloadExecutor.shutdownNow();
            service.installExecutor.shutdownNow();
            service.reportExecutor.shutdownNow();
            service.checkExecutor.shutdownNow();
            service = null;
        }
        // Dropping WorkManager's delegate lets the next constructor call WorkManager.initialize
        // again, which throws IllegalStateException when an instance already exists.
        WorkManagerImpl.setDelegate(null);
        if (UpdatePreferences.instance != null) {
            // The stored preferences are cleared before the instance is dropped, so nothing this
            // test wrote is read by the next getInstance.
            UpdatePreferences.instance.editor.clear().commit();
        }
        UpdatePreferences.instance = null;
        NetworkMonitor.instance = null;
        DownloadQueue.instance = null;
        PopupDialog.noInternetPopup = null;
        PopupDialog.activePopup = null;
        // The committed session ids are static too, and would otherwise match sessions in the next
        // test.
        HeldInstallSession.committed.clear();
    }

    /** The device's free storage, in 4 KiB blocks (1 << 20 is 4 GiB). */
    void freeStorage(int blocks) {
        // 2 << 20 is the total block count, 8 GiB at 4 KiB a block. The blocks argument sets both
        // the free and the available counts.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 2 << 20, blocks, blocks);
    }

    /** Points the app's settings at the stand-in server, as a run does after the app started. */
    void pointAt(UpdateServerStub server) {
        UpdatePreferences preferences = UpdatePreferences.getInstance(app);
        // Both addresses get the same base URL, so the app's regular and pseudonym requests all
        // reach this server.
        preferences.editor.putString("serverIP", server.baseUrl());
        preferences.editor.putString("pseudonymIP", server.baseUrl());
        preferences.editor.commit();
    }

    /** An app the device already has, at the given version. */
    void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label is the package name itself, so a label lookup through the package manager
        // returns the package name.
        info.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Starts MainActivity as the launcher does. */
    MainActivity launch() {
        // The intent comes from the package manager, so it names the activity the manifest marks
        // for launch.
        return start(Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    static <T extends Activity> T start(ActivityController<T> screen) {
        // The controller is recorded before setup, so reset also tears down a screen whose setup
        // threw.
        screens.add(screen);
        return screen.setup().get();
    }

    static AppsUpdateFragment screen(MainActivity activity) {
        // The cast throws ClassCastException if a different fragment occupies R.id.root.
        return (AppsUpdateFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    /** The device's network comes or goes, as ConnectivityManager reports it. */
    void network(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an ethernet connection whose state follows the connected argument, through the
        // older NetworkInfo API. The capabilities set in the constructor stay as they are.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The system starts the service the app asked for: the next start reaches its onStartCommand. */
    Intent deliverServiceStart() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array carries the polled intent out of the lambda. Each poll takes the
        // intent off the queue, so starts for other services are consumed and lost.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedService()) != null
                && UpdateService.class.getName().equals(next[0].getComponent().getClassName()), 20000);
        // onStartCommand is called directly with flags 0 and start id 1.
        updateService.onStartCommand(next[0], 0, 1);
        return next[0];
    }

    /** The statuses the app broadcast to other apps under the action, as "Status:UUID". */
    List<String> statusBroadcasts(String action) {
        // A missing extra appears as "null" in the string.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction()))
                .map(i -> i.getStringExtra("Status") + ":" + i.getStringExtra("UUID")).collect(Collectors.toList());
    }

    /** What the screen does when it draws a rail: its cards are bound. */
    static void layout(RecyclerView rail) {
        // Measure specs of 0 leave the size unspecified. The 4000 by 400 layout gives the rail
        // room to bind several cards.
        rail.measure(0, 0);
        rail.layout(0, 0, 4000, 400);
    }

    /** Runs the main looper until the condition holds, while the app's threads work. */
    void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before the clock, so one that already holds returns at once.
        // Each round idles the main looper so posted work such as DownloadQueue deliveries runs,
        // then sleeps 20 ms to let background threads work.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // Throwing AssertionError fails the test at the timeout instead of letting it
                // hang.
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    int downloads() {
        // Counts every DownloadManager request enqueued in this run.
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    /** The app's download with this id (DownloadManager counts from 0), once it is enqueued. */
    long awaitDownload(long id) throws InterruptedException {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // This only waits for the request to exist and returns the id unchanged, so the caller
        // must know which id its download gets.
        waitFor(() -> shadowOf(manager).getRequest(id) != null, 20000);
        return id;
    }

    /**
     * DownloadManager's work: fetches the enqueued URL into the request's destination, marks the
     * download done (or failed) and tells the app.
     */
    void finishDownload(long id) throws Exception {
        // a real download takes its time: the app is done with its earlier work first
        updateService.downloadExecutor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        // The empty task finishes only after every task submitted before it, so the app's earlier
        // download work is done first.
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        int status = DownloadManager.STATUS_FAILED;
        // The request's URI is really fetched over HTTP, and the body is written where the app
        // told DownloadManager to put it, replacing any existing file.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            File destination = new File(request.getDestination().getPath());
            destination.getParentFile().mkdirs();
            long size = Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Total size and bytes so far are both the copied length, so progress reads as
            // complete.
            request.setTotalSize(size);
            request.setBytesSoFar(size);
            status = DownloadManager.STATUS_SUCCESSFUL;
        } catch (IOException e) {
            // a URL that gives nothing fails the download
        }
        // Status is set and the completion broadcast sent for failures too, so the app learns of
        // both outcomes the same way.
        request.setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** The installer's work: finishes the app's open install session for the package. */
    void finishInstall(String packageName, boolean success) throws InterruptedException {
        PackageInstaller installer = updateService.packageInstaller;
        // Waits for a session for the package that HeldInstallSession has seen committed; until
        // then the verdict would have no held receiver to reach.
        waitFor(() -> installer.getAllSessions().stream().anyMatch(s -> packageName.equals(s.getAppPackageName())
                && HeldInstallSession.committed.contains(s.getSessionId())), 20000);
        // When several such sessions exist, the first one listed gets the verdict.
        int sessionId = installer.getAllSessions().stream().filter(s -> packageName.equals(s.getAppPackageName())
                && HeldInstallSession.committed.contains(s.getSessionId())).findFirst().get().getSessionId();
        if (success) {
            // The shadow delivers its verdict through the status receiver that the held commit
            // stored.
            shadowOf(installer).setSessionSucceeds(sessionId);
        } else {
            shadowOf(installer).setSessionFails(sessionId);
        }
    }
}
