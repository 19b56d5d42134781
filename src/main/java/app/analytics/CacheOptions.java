package app.analytics;

/**
 * How the cached response was looked up.
 */
public class CacheOptions {
    public final CachePolicy policy;

    public CacheOptions(CachePolicy policy) {
        this.policy = policy;
    }
}
