package app.analytics;

import java.util.concurrent.TimeUnit;

/**
 * A length of time with its unit, as given to the backoff builders.
 */
public final class Delay {
    public final long value;
    public final TimeUnit unit;

    private Delay(long value, TimeUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public static Delay of(long value, TimeUnit unit) {
        return new Delay(value, unit);
    }

    public long toMillis() {
        return unit.toMillis(value);
    }
}
