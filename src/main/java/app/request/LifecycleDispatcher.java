/*
 * Fans each lifecycle callback out to every observer in lifecycleListeners, calling onStart,
 * onStop or onDestroy on each one in turn. Observers are added to the public set directly and are
 * held through a WeakHashMap, so the dispatcher does not keep them alive.
 */
package app.request;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import util.CollectionUtil;

/**
 * Implementation of {@link LifecycleListener} that forwards lifecycle changes to every tracked
 * {@link observers.LifecycleObserver}.
 */
public final class LifecycleDispatcher implements LifecycleListener {
    /**
     * Iteration follows WeakHashMap order, so observers can't rely on being called in the order
     * they were added.
     */
    public final Set<observers.LifecycleObserver> lifecycleListeners =
            Collections.newSetFromMap(
                    new WeakHashMap<observers.LifecycleObserver, Boolean>());

    @Override
    public final void onStart() {
        for (observers.LifecycleObserver lifecycle : CollectionUtil.snapshot(lifecycleListeners)) {
            lifecycle.onStart();
        }
    }

    @Override
    public final void onStop() {
        for (observers.LifecycleObserver lifecycle : CollectionUtil.snapshot(lifecycleListeners)) {
            lifecycle.onStop();
        }
    }

    @Override
    public final void onDestroy() {
        for (observers.LifecycleObserver lifecycle : CollectionUtil.snapshot(lifecycleListeners)) {
            lifecycle.onDestroy();
        }
    }
}
