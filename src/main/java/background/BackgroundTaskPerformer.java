/*
 * Starts a named HandlerThread at the given priority and binds a Handler to its looper, so posted
 * work runs one item at a time off the main thread.
 */
package background;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread, made once, that runs what is posted to its handler in order.
 */
public final class BackgroundTaskPerformer {
    public static BackgroundTaskPerformer instance;
    public final Handler handler;

    public BackgroundTaskPerformer(int threadPriority) {
        HandlerThread thread = new HandlerThread("BackgroundTaskPerformer", threadPriority);
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
