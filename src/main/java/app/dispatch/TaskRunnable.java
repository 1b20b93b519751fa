package app.dispatch;

import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.util.Log;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import store.SharedStore;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.te.mbcapps.updater.update.UpdateSessionCallback;

import event.RetryResult;

import work.TokenProcessor;
import work.WorkRunner;
import work.UpdateFragment;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import components.ProgressMatchConsumer;
import components.ProviderSet;

import threading.MainThreadRunnable;

import tracking.DialogTask;
import tracking.ObserverEntry;
import tracking.TableClient;
import tracking.TableNotifier;
import tracking.TableTracker;

import adapters.ContinuationAdapter;
import async.ObservableFuture;
import checks.HttpClient;
import diagnostics.Tags;
import futures.CancelledState;
import futures.ResultFuture;
import iteration.EntryIterator;
import listeners.StateListener;
import scheduling.TokenDispatcher;
import state.StateTracker;
import supply.ValueSource;
import tasks.ResultTask;

import app.updater2.Utility;

/* Runs one of several deferred actions, selected by kind, on two captured objects. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Kind selects the branch in run(); target and argument must be the types that branch casts
     * to, or run() throws ClassCastException.
     */
    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        // Kinds 11 and 12 have no case of their own, so they reach default along with negative and
        // unlisted values.
        switch (kind) {
            case 0:
                ((com.bumptech.glide.c_2) target).s((Typeface) argument);
                return;
            case 1:
                TableClient client = (TableClient) target;
                String[] tables = (String[]) argument;
                int notifierState = TableNotifier.STATE;
                HttpClient.checkNotNull(client, "this$0");
                HttpClient.checkNotNull(tables, "$tables");
                TableTracker tracker = client.tracker;
                // The loop below works on this copy, so later writes to the caller's array are not
                // seen.
                final String[] tablesCopy = Arrays.copyOf(tables, tables.length);
                tracker.getClass();
                HttpClient.checkNotNull(tablesCopy, "tables");
                // The observer set is walked while holding its own lock so it cannot change
                // mid-iteration; the loop leaves only through the return when entries run out.
                synchronized (tracker.observers) {
                    Iterator iterator = tracker.observers.iterator();
                    while (true) {
                        EntryIterator entries = (EntryIterator) iterator;
                        if (!entries.hasNext()) {
                            return;
                        }
                        Map.Entry entry = (Map.Entry) entries.next();
                        HttpClient.checkValueNotNull(entry, "(observer, wrapper)");
                        DialogTask dialogTask = (DialogTask) entry.getKey();
                        ObserverEntry wrapper = (ObserverEntry) entry.getValue();
                        dialogTask.getClass();
                    }
                }
            case 2:
                Runnable command = (Runnable) target;
                android.support.v4.media.a.u(argument);
                HttpClient.checkNotNull(command, "$command");
                HttpClient.checkNotNull(null, "this$0");
                throw null;
            case 3:
                WorkRunner workRunner = (WorkRunner) target;
                Future pendingFuture = (ObservableFuture) argument;
                // This passes on cancellation only: if the runner's future was cancelled, the
                // pending future is cancelled with interruption, otherwise it is left alone.
                if (workRunner.future.value instanceof CancelledState) {
                    pendingFuture.cancel(true);
                }
                return;
            case 4:
                TokenDispatcher dispatcher = (TokenDispatcher) target;
                UpdateFragment updateFragment = (UpdateFragment) argument;
                HttpClient.checkNotNull(dispatcher, "this$0");
                HttpClient.checkNotNull(updateFragment, "$token");
                ((TokenProcessor) dispatcher.processor).process(updateFragment, 3);
                return;
            case 5:
                List list = (List) target;
                StateTracker stateTracker = (StateTracker) argument;
                HttpClient.checkNotNull(list, "$listenersList");
                HttpClient.checkNotNull(stateTracker, "this$0");
                // With an empty list this does nothing. currentState is read again for each
                // listener, so a change during the loop reaches only the later listeners.
                for (StateListener listener : (Iterable<StateListener>) list) {
                    listener.onStateChanged(stateTracker.currentState);
                }
                return;
            case 6:
                MainThreadRunnable mainThreadRunnable = (MainThreadRunnable) target;
                ResultFuture resultFuture = (ResultFuture) argument;
                // The task is started only if the outer future was not cancelled; otherwise the
                // result future is cancelled without starting it.
                if (!(mainThreadRunnable.future.value instanceof CancelledState)) {
                    resultFuture.setFrom(mainThreadRunnable.task.start());
                    return;
                } else {
                    resultFuture.cancel(true);
                    return;
                }
            case 7:
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) target;
                ObservableFuture innerFuture = (ObservableFuture) argument;
                HttpClient.checkNotNull(constraintTrackingWorker, "this$0");
                HttpClient.checkNotNull(innerFuture, "$innerFuture");
                // The q check and the completion of r happen under lock p, so both see the same
                // value of q.
                synchronized (constraintTrackingWorker.p) {
                    if (constraintTrackingWorker.q) {
                        ResultFuture workerFuture = constraintTrackingWorker.r;
                        HttpClient.checkValueNotNull(workerFuture, "future");
                        String tag = Tags.WORKER;
                        workerFuture.set(new RetryResult());
                    } else {
                        constraintTrackingWorker.r.setFrom(innerFuture);
                    }
                }
                return;
            case 8:
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) target;
                JobParameters jobParameters = (JobParameters) argument;
                int serviceState = JobInfoSchedulerService.k;
                // Passing false tells the job scheduler not to reschedule this job.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            case 9:
                ProgressMatchConsumer progressMatchConsumer = (ProgressMatchConsumer) target;
                ValueSource newDelegate = (ValueSource) argument;
                // A delegate may be provided once; any later call finds delegate no longer EMPTY
                // and throws.
                if (progressMatchConsumer.delegate != ProgressMatchConsumer.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                ContinuationAdapter completionHandlerAdapter;
                // Taking and clearing the handler happens in the same locked step as installing
                // the delegate.
                synchronized (progressMatchConsumer) {
                    completionHandlerAdapter = progressMatchConsumer.handler;
                    progressMatchConsumer.handler = null;
                    progressMatchConsumer.delegate = newDelegate;
                }
                completionHandlerAdapter.getClass();
                return;
            case 10:
                ProviderSet providerSet = (ProviderSet) target;
                ValueSource source = (ValueSource) argument;
                Object element = source;
                // Until values exists, the source itself is queued in pending; afterwards get()
                // runs under this lock and its result goes into values.
                synchronized (providerSet) {
                    Set set = providerSet.pending;
                    if (providerSet.values != null) {
                        set = providerSet.values;
                        element = source.get();
                    }
                    set.add(element);
                }
                return;
            case 13:
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) argument;
                SharedStore store = FirebaseMessaging.k;
                firebaseMessaging.getClass();
                // An exception from a() fails the task rather than escaping run().
                try {
                    taskCompletionSource.setResult(firebaseMessaging.a());
                    return;
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                    return;
                }
            case 14:
                ResultTask resultTask = (ResultTask) target;
                TaskCompletionSource resultSource = (TaskCompletionSource) argument;
                resultTask.getClass();
                // An exception from compute() fails the task rather than escaping run().
                try {
                    resultSource.setResult(resultTask.compute());
                    return;
                } catch (Exception e) {
                    resultSource.setException(e);
                    return;
                }
            default:
                UpdateSessionCallback updateSessionCallback = (UpdateSessionCallback) target;
                String packageName = (String) argument;
                // The broadcast is sent only for a package with a pending update entry; any other
                // package is ignored.
                if (updateSessionCallback.service.pendingUpdates.containsKey(packageName)) {
                    String versionName = Utility.getAppVersionName(updateSessionCallback.service.getApplicationContext(), packageName);
                    Utility.sendUpdateBroadcast(updateSessionCallback.service.getApplicationContext(), "Success", "Install Success", versionName, false, (String) updateSessionCallback.service.pendingUpdates.get(packageName), packageName);
                    Log.e("UpdateService", "iCX upgradeStatus sent");
                    return;
                }
                return;
        }
    }
}
