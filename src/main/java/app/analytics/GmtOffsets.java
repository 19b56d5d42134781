package app.analytics;

import java.util.TimeZone;

/**
 * A time zone, by its offsets from GMT over time.
 */
public final class GmtOffsets {

    public static final GmtOffsets UTC = new GmtOffsets(TimeZone.getTimeZone("UTC"));

    private final TimeZone timeZone;

    public GmtOffsets(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /** The device's time zone as it is set now. */
    public static GmtOffsets getDefault() {
        return new GmtOffsets(TimeZone.getDefault());
    }

    /** The offset from GMT in milliseconds at the given instant, daylight saving included. */
    public int offsetAt(long millis) {
        return timeZone.getOffset(millis);
    }

    public TimeZone toTimeZone() {
        return timeZone;
    }
}
