package app.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The support layer's log. Lines go to the app log; warnings and errors are also kept (the last
 * 100) as ReviewEvents until the daily batch uploads them.
 */
public final class Log2 {
    private static final int MAX_KEPT = 100;
    private static final List<ReviewEvent> kept = new ArrayList<ReviewEvent>();

    private Log2() {
    }

    public static void warn(String tag, String message) {
        AppLogger.warn(tag, message);
        keep("WARN", tag, message, null);
    }

    public static void error(String tag, String message, Throwable error) {
        AppLogger.error(tag, message, error);
        keep("ERROR", tag, message, error);
    }

    public static synchronized long getCount() {
        return kept.size();
    }

    public static synchronized List<ReviewEvent> getAll() {
        return new ArrayList<ReviewEvent>(kept);
    }

    /**
     * Drops events once they were uploaded.
     */
    public static synchronized void remove(Collection<ReviewEvent> events) {
        kept.removeAll(events);
    }

    private static synchronized void keep(String level, String tag, String message, Throwable error) {
        kept.add(new ReviewEvent(level, tag, message, error == null ? null : Log.getStackTraceString(error),
                System.currentTimeMillis()));
        while (kept.size() > MAX_KEPT) {
            kept.remove(0);
        }
    }
}
