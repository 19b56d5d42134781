package app.analytics;

/**
 * The key a cached response is stored under (its URL).
 */
public class CacheKey {
    public final String value;

    public CacheKey(String value) {
        this.value = value;
    }
}
