package app.analytics;

import java.util.List;

/**
 * The headers of a cached response.
 */
public class CacheMeta {
    public final List<KeyValuePair> headers;

    public CacheMeta(List<KeyValuePair> headers) {
        this.headers = headers;
    }
}
