package app.analytics;

/**
 * Times of the support layer: the device clock corrected by the server's offset.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * The device time plus the server's offset from it, in millis.
     */
    public static long getAdjustedTimeInMillis(long serverTimeDeltaMillis) {
        return Clock.now().getMillis() + serverTimeDeltaMillis;
    }

    /**
     * An epoch in seconds, possibly with a fraction ("1467875100.123"), as millis.
     */
    public static long parseEpoch(String epochSeconds) {
        return Math.round(Double.parseDouble(epochSeconds.trim()) * 1000d);
    }
}
