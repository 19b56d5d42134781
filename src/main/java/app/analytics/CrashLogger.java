/*
 * Thin static front end to Crashlytics: debug and error messages go to the Crashlytics log with an
 * Android log priority, and errors also record the throwable as a non-fatal exception.
 */
package app.analytics;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

@SuppressWarnings({"unused", "SameParameterValue"})
public class CrashLogger
{
    public static void debug(String tag, String text)
    {
        log(tag, text, "D", Log.DEBUG);
    }

    private static void log(String tag, String text, String DebugLevelString, int debugLevel)
    {
        Crashlytics.getInstance().core.log(debugLevel, tag, text);
    }

    public static void error(String tag, String text, Throwable throwable)
    {
        log(tag, text, "E", Log.ERROR);
        Crashlytics.getInstance().core.logException(throwable);
    }

    public static void error(String tag, Throwable throwable)
    {
        // Records the throwable with an empty message.
        error(tag, "", throwable);
    }
}
