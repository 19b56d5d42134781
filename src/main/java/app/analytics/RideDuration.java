package app.analytics;

/**
 * A length of time in millis, e.g. from a start instant to an end instant. Negative when the end
 * lies before the start. The whole-unit getters truncate toward zero.
 */
public final class RideDuration {
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60L * SECOND;
    private static final long HOUR = 60L * MINUTE;
    private static final long DAY = 24L * HOUR;

    /** No time at all; also what a ride that has not started reports. */
    public static final RideDuration ZERO = new RideDuration(0L);

    private final long millis;

    public RideDuration(long millis) {
        this.millis = millis;
    }

    public RideDuration(long startMillis, long endMillis) {
        this(endMillis - startMillis);
    }

    public RideDuration(Clock start, Clock end) {
        this(start.getMillis(), end.getMillis());
    }

    public static RideDuration ofDays(long days) {
        return new RideDuration(days * DAY);
    }

    public static RideDuration ofHours(long hours) {
        return new RideDuration(hours * HOUR);
    }

    public static RideDuration ofMinutes(long minutes) {
        return new RideDuration(minutes * MINUTE);
    }

    public long getMillis() {
        return millis;
    }

    public int getSeconds() {
        return (int) (millis / SECOND);
    }

    public int getMinutes() {
        return (int) (millis / MINUTE);
    }

    public int getHours() {
        return (int) (millis / HOUR);
    }

    public int getDays() {
        return (int) (millis / DAY);
    }

    /** Minutes with their fraction, e.g. 90 seconds give 1.5. */
    public double getDurationMinutes() {
        return millis / (double) MINUTE;
    }

    public RideDuration plus(RideDuration other) {
        return new RideDuration(millis + other.millis);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RideDuration && ((RideDuration) other).millis == millis;
    }

    @Override
    public int hashCode() {
        return (int) (millis ^ (millis >>> 32));
    }

    @Override
    public String toString() {
        return millis + " ms";
    }
}
