/*
 * Keeps one lazily created process-wide instance that maps each event type to its listeners. post
 * captures the type and data, but looks the listeners up only when the main-thread Handler runs
 * the task, so a listener added or removed before then is included or skipped. The public static
 * instance field can be cleared, and the next getInstance then builds a fresh, empty bus.
 */
package queue;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import events.DownloadEventListener;

/**
 * The app's event bus for download and install steps: events are posted from any thread and
 * delivered on the main thread to the listeners of their type.
 */
public final class DownloadQueue {
    public static DownloadQueue instance;
    private final Map<Integer, List<DownloadEventListener>> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }

    public void addListener(int type, DownloadEventListener listener) {
        // CopyOnWriteArrayList lets the delivery loop keep iterating while a listener removes
        // itself or others, with no ConcurrentModificationException. The contains check keeps one
        // entry per listener, so adding the same one twice still delivers each event once.
        List<DownloadEventListener> list = listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(int type, DownloadEventListener listener) {
        List<DownloadEventListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(int type, Object data) {
        mainHandler.post(() -> {
            List<DownloadEventListener> list = listeners.get(type);
            if (list != null) {
                for (DownloadEventListener listener : list) {
                    listener.onDownloadEvent(type, data);
                }
            }
        });
    }
}
