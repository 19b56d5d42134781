/*
 * Passes each request to a delegate client. On a 2xx response that carries an ETag header, it
 * stores that tag in the platform file store under this instance's cache key. Non-2xx responses,
 * and responses without the header, leave the stored tag untouched.
 */
package app.analytics;

import java.util.List;
import java.util.Map;

public class ETagCachingClient implements HttpClient {
    private final Logger cache;

    private final HttpClient delegate;

    /**
     * A fixed key for this instance, so every tagged success through this client overwrites the
     * same stored entry.
     */
    private final String cacheKey;

    public ETagCachingClient(HttpClient delegate,
                             PlatformBridge platformBridge,
                             String cacheKey) {
        this.delegate = delegate;
        this.cache = platformBridge.getFileStore();
        this.cacheKey = cacheKey;
    }

    /**
     * Returns the value of the first header whose name matches, or null when none does; headers
     * with a null name are skipped.
     */
    private String findHeaderValue(List<KeyValuePair> headers, String key) {
        for (KeyValuePair header : headers) {
            // Header names are matched ignoring case, as HTTP defines them (a server may send etag).
            if (header.key != null && header.key.equalsIgnoreCase(key)) {
                return header.value;
            }
        }
        return null;
    }

    @Override
    public HttpResponse execute(Map<String, String> params) {
        final HttpResponse response = delegate.execute(params);
        // Only 200 to 299 store a tag, so for example a 304 keeps the tag stored earlier.
        if (response.status >= 200 &&
                response.status < 300) {
            final String etag;
            etag = findHeaderValue(response.headers, "ETag");
            if (etag != null) {
                cache.setEtag(cacheKey, etag);
            }
        }
        return response;
    }
}
