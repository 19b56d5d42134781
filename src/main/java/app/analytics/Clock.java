package app.analytics;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * An instant in epoch millis seen in a zone (the device's zone unless one is given). Immutable:
 * the plus/minus methods return a new Clock.
 */
public final class Clock {
    private static final long HOUR = 60L * 60L * 1000L;
    private static final long DAY = 24L * HOUR;

    private final long millis;
    private final GmtOffsets zone;

    public Clock(long millis) {
        this(millis, GmtOffsets.getDefault());
    }

    public Clock(long millis, GmtOffsets zone) {
        this.millis = millis;
        this.zone = zone;
    }

    /**
     * The start of the given minute in the device's zone; month runs from 1 to 12.
     */
    public Clock(int year, int month, int day, int hourOfDay, int minute) {
        this(fromFields(year, month, day, hourOfDay, minute), GmtOffsets.getDefault());
    }

    public static Clock now() {
        return new Clock(System.currentTimeMillis());
    }

    public static Clock now(GmtOffsets zone) {
        return new Clock(System.currentTimeMillis(), zone);
    }

    public long getMillis() {
        return millis;
    }

    public GmtOffsets getZone() {
        return zone;
    }

    public int getYear() {
        return fields().get(Calendar.YEAR);
    }

    /**
     * Month of the year, 1 to 12.
     */
    public int getMonth() {
        return fields().get(Calendar.MONTH) + 1;
    }

    /**
     * Day of the month, 1 to 31.
     */
    public int getDay() {
        return fields().get(Calendar.DAY_OF_MONTH);
    }

    public int getHourOfDay() {
        return fields().get(Calendar.HOUR_OF_DAY);
    }

    public Clock plus(long durationMillis) {
        return new Clock(millis + durationMillis, zone);
    }

    public Clock plus(RideDuration duration, int scalar) {
        return plus(duration.getMillis() * scalar);
    }

    public Clock plusHours(int hours) {
        return plus(hours * HOUR);
    }

    public Clock minusHours(int hours) {
        return plus(-hours * HOUR);
    }

    public Clock plusDays(int days) {
        return plus(days * DAY);
    }

    public boolean isInPast() {
        return millis < System.currentTimeMillis();
    }

    public Date toDate() {
        return new Date(millis);
    }

    public String format(String pattern) {
        return format(DateFormatter.forPattern(pattern));
    }

    public String format(DateFormatter formatter) {
        return formatter.format(millis, timeZone());
    }

    @Override
    public String toString() {
        return format("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Clock && ((Clock) other).millis == millis;
    }

    @Override
    public int hashCode() {
        return (int) (millis ^ (millis >>> 32));
    }

    /** A fixed zone with this instant's offset, so that fields and "Z" patterns match the zone. */
    private TimeZone timeZone() {
        return new SimpleTimeZone(zone.offsetAt(millis), "GMT");
    }

    private Calendar fields() {
        Calendar calendar = Calendar.getInstance(timeZone());
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private static long fromFields(int year, int month, int day, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hourOfDay, minute);
        return calendar.getTimeInMillis();
    }
}
