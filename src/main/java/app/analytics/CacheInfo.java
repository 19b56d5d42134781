package app.analytics;

/**
 * The validator of a cached response (its ETag), null when the server sent none.
 */
public class CacheInfo {
    public final String etag;

    public CacheInfo(String etag) {
        this.etag = etag;
    }
}
