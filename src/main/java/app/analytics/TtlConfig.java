package app.analytics;

/**
 * How long a cached response stays fresh, in millis.
 */
public class TtlConfig {
    public final long ttlMillis;

    public TtlConfig(long ttlMillis) {
        this.ttlMillis = ttlMillis;
    }
}
