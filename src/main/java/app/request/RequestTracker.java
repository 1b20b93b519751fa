/*
 * Tracks DownloadCompleteTask requests in a weak-key set and keeps a strong list of requests held
 * back while paused. removeRequest takes a request out of both collections and clears it if either
 * one held it. pauseRequests clears each unfinished request and then restarts it or queues it,
 * depending on isPaused. resumeRequests sets isPaused to false, begins every request that is
 * neither complete nor running, and empties the pending list.
 */
package app.request;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callbacks.MainThreadRunnable;

import tasks.DownloadCompleteTask;

import util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A class for tracking, canceling, and restarting in progress, completed, and failed requests.
 */
public final class RequestTracker implements MainThreadRunnable {
    /**
     * Only the constructor sets this, always to 0, which selects the detailed toString form.
     */
    public final int kind;
    public final Object requests;
    /**
     * Holds strong references, so queued requests stay reachable even though the weak set alone
     * would not keep them.
     */
    public final Object pendingRequests;

    public boolean isPaused;

    public RequestTracker() {
        this.kind = 0;

        requests = Collections.newSetFromMap(new WeakHashMap<DownloadCompleteTask, Boolean>());
        pendingRequests = new ArrayList<DownloadCompleteTask>();
    }


    /**
     * A null request counts as removed: it returns true without touching either collection.
     */
    public final boolean removeRequest(@Nullable DownloadCompleteTask request) {
        if (request == null) {
            return true;
        }
        boolean isOwnedByUs = ((Set<DownloadCompleteTask>) requests).remove(request);
        // Avoid short circuiting.
        isOwnedByUs = ((List<DownloadCompleteTask>) pendingRequests).remove(request) || isOwnedByUs;
        // Clearing happens only when one of the collections held the request, so a request this
        // tracker doesn't own returns false and keeps running.
        if (isOwnedByUs) {
            request.clear();
        }
        return isOwnedByUs;
    }

    /**
     * Clears requests that are neither complete nor cleared and starts them again, or queues them
     * while paused.
     */
    public final void pauseRequests() {
        for (DownloadCompleteTask request : CollectionUtil.snapshot((Set<DownloadCompleteTask>) requests)) {
            if (!request.isComplete() && !request.isCleared()) {
                request.clear();
                // While paused, the cleared request is queued in pendingRequests instead of begun,
                // so resumeRequests can start it later.
                if (isPaused) {
                    ((List<DownloadCompleteTask>) pendingRequests).add(request);
                } else {
                    request.begin();
                }
            }
        }
    }

    /** Restarts failed requests and cleared requests that have not completed. */
    public final void resumeRequests() {
        isPaused = false;
        for (DownloadCompleteTask request : CollectionUtil.snapshot((Set<DownloadCompleteTask>) requests)) {
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
        ((List<DownloadCompleteTask>) pendingRequests).clear();
    }

    @NonNull
    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return super.toString()
                        + "{numRequests="
                        + ((Set<DownloadCompleteTask>) requests ).size()
                        + ", isPaused="
                        + isPaused
                        + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public final boolean onViewDetached(View v) {
        android.support.v4.media.a.u(requests);
        throw null;
    }
}
