package app.analytics;

import android.util.Log;

/**
 * The app's log: every message goes to logcat under the caller's tag.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void verbose(String tag, String message, Throwable error) {
        Log.v(tag, message, error);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void v(String tag, String message) {
        verbose(tag, message);
    }

    public static void v(String tag, String message, Throwable error) {
        verbose(tag, message, error);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }
}
