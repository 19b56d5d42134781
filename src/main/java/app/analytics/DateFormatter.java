package app.analytics;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date pattern in the usual letters; "ZZ" prints the zone offset with a colon (+03:00), a
 * single "Z" without it (+0300).
 */
public final class DateFormatter {
    private final String pattern;

    private DateFormatter(String pattern) {
        this.pattern = pattern;
    }

    public static DateFormatter forPattern(String pattern) {
        return new DateFormatter(pattern);
    }

    String format(long millis, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern.replace("ZZ", "XXX"), Locale.US);
        format.setTimeZone(zone);
        return format.format(millis);
    }
}
