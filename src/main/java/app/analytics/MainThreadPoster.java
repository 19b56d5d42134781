package app.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs tasks on the main thread, after an optional delay. The id tags the posted task.
 */
public class MainThreadPoster {

    public static void runTask(String id, Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postAtTime(task, id, SystemClock.uptimeMillis() + delayMillis);
    }
}
