/*
 * Runs PeriodicUpdateWorker through WorkManager after Utility.schedulePeriodicCheck, and checks
 * how it weighs the stored time of the last check against the pull frequency. Each test starts
 * with the launcher installed and the device signed in. The worker reaches UpdateService through
 * an UpdateServiceConnection. awaitWorkerBinding counts those bindings to know how many runs have
 * begun, and queued reads what the service has put in its download list.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.te.mbcapps.updater.update.UpdateService;
import com.te.mbcapps.updater.workmanager.PeriodicUpdateWorker;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.updater2.Utility;
import connection.UpdateServiceConnection;

/** The periodic check WorkManager runs: the pull-frequency rule, the list, the updates, offline listening. */
public class PeriodicCheckTest extends AppTest {
    @Before
    public void start() throws Exception {
        host.install("com.example.launcher", "2.3.0");
        signIn();
    }

    @Test
    public void aDueCheckFetchesTheListAndRequestsTheUpdates() throws Exception {
        // The last check was 2 hours ago against a 1-hour frequency, 7200000 > 3600000 ms, so this
        // run is due.
        prefs.setTimeStamp(System.currentTimeMillis() - 2 * 3600000L);
        // Written under the raw key so that the stored frequency is exactly 1 hour before the
        // worker reads it.
        prefs.editor.putLong("periodicPullFreq", 3600000L).commit();
        Utility.schedulePeriodicCheck(host.app, 3600000L);
        host.waitFor(() -> host.downloads() == 1, 20000);
        // A due check stamps the current time, so the stored timestamp now falls within the last
        // minute.
        assertTrue(prefs.getTimeStamp() > System.currentTimeMillis() - 60000);
        // the installed app whose version differs and the missing third-party ones are requested
        host.waitFor(() -> queued().contains("com.example.launcher") && queued().contains("com.example.weather"), 20000);
        // The settings app is not installed here, so it must not be queued; the list is printed if
        // it is.
        assertTrue(queued().toString(), !queued().contains("com.example.settings"));
        // the server's pull frequency, 1 hour, is stored for the next check
        assertEquals(3600000L, prefs.getPeriodicPullFreq());
    }

    List<String> queued() {
        // downloadList is copied while holding the service object's monitor, so code that locks
        // the same object cannot change it mid-copy; the mapping to package names runs on the
        // copy.
        synchronized (host.updateService) {
            return new ArrayList<>(host.updateService.downloadList).stream().map(a -> a.pack).collect(Collectors.toList());
        }
    }

    @Test
    public void aRecentCheckIsNotRepeatedAndOfflineTheNetworkIsAwaited() throws Exception {
        // One minute ago is within the 1-hour frequency, so the first run must not fetch or
        // download anything.
        prefs.setTimeStamp(System.currentTimeMillis() - 60000L);
        Utility.schedulePeriodicCheck(host.app, 3600000L);
        awaitWorkerBinding(1);
        shadowOf(Looper.getMainLooper()).idle();
        // After the connection is delivered, one second on the worker thread gives the run time to
        // start a download, and none may appear.
        Thread.sleep(1000);
        assertEquals(0, host.downloads());

        // the network drops while the next check starts: the worker finds it gone
        Utility.schedulePeriodicCheck(host.app, 3600000L);
        awaitWorkerBinding(2);
        // Changed only after the second worker has bound, together with the network drop, so this
        // run sees a due check with no network and must register the network receiver.
        prefs.setTimeStamp(-1);
        host.network(false);
        host.waitFor(() -> host.updateService.isNetworkReceiverRegistered, 20000);
    }

    @Test
    public void aCheckWhoseServiceNeverBindsIsRetried() throws Exception {
        // UpdateService cannot be bound, so the worker never gets its connection.
        shadowOf(host.app).declareComponentUnbindable(new ComponentName(host.app, UpdateService.class));
        Utility.schedulePeriodicCheck(host.app, 3600000L);
        WorkManager workManager = WorkManager.getInstance(host.app);
        host.waitFor(() -> {
            try {
                // An ENQUEUED state with at least one attempt counted means the work ran, failed
                // and was queued again for retry.
                return workManager.getWorkInfosByTag(PeriodicUpdateWorker.class.getName()).get().stream()
                        .anyMatch(work -> work.getState() == WorkInfo.State.ENQUEUED && work.getRunAttemptCount() > 0);
            } catch (Exception e) {
                // get() throws checked exceptions, which the boolean condition cannot pass on, so
                // they fail the test as an AssertionError.
                throw new AssertionError(e);
            }
        }, 20000);
        assertEquals(0, host.downloads());
    }

    /** Waits, without running the main looper, until that many workers have asked for UpdateService. */
    void awaitWorkerBinding(int workers) throws InterruptedException {
        // At most 200 polls of 50 ms, about 10 seconds; if the count is never reached it returns
        // anyway and the caller's later checks fail.
        for (int i = 0; i < 200 && shadowOf(host.app).getBoundServiceConnections().stream()
                .filter(c -> c instanceof UpdateServiceConnection).count() < workers; i++) {
            Thread.sleep(50);
        }
    }
}
