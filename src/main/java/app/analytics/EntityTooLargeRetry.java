/*
 * Sends through the delegate and, when the server answers 413, resends once. Before resending it
 * appends "custom_meta" to the "meta" parameter and removes "custom_fields". A second 413 throws
 * ENTITY_TOO_LARGE_RETRIES_EXHAUSTED. The retry changes the caller's params map in place rather
 * than a copy.
 */
package app.analytics;

import java.util.Map;

public class EntityTooLargeRetry implements HttpClient {
    private final HttpClient delegate;

    private final PayloadEncoder metaEncoder;

    public EntityTooLargeRetry(HttpClient delegate,
                               PlatformBridge platformBridge) {
        this.delegate = delegate;
        metaEncoder = platformBridge.createPayloadEncoder();
    }

    /**
     * existingMeta is null when no "meta" parameter was sent, and it is passed to joinPath
     * unchanged; the same map is returned.
     */
    private Map<String, String> addCustomMeta(Map<String, String> params) {
        final String existingMeta = params.get("meta");
        final String meta = metaEncoder.joinPath(existingMeta, "custom_meta");
        params.put("meta", meta);
        return params;
    }

    /**
     * retryCount is the number of resends left. execute passes 1, so a 413 leads to one resend
     * with count 0, and a second 413 throws.
     */
    private HttpResponse sendWithRetry(Map<String, String> params, int retryCount) {
        final HttpResponse response = delegate.execute(params);
        if (response.status == 413) {
            if (retryCount > 0) {
                final Map<String, String> newParams;
                newParams = stripCustomFields(addCustomMeta(params));
                return sendWithRetry(newParams, retryCount - 1);
            }
            throw HttpException.wrap(
                    null, NetworkError.ENTITY_TOO_LARGE_RETRIES_EXHAUSTED);
        }
        return response;
    }

    private Map<String, String> stripCustomFields(Map<String, String> params) {
        params.remove("custom_fields");
        return params;
    }

    @Override
    public HttpResponse execute(Map<String, String> params) {
        return sendWithRetry(params, 1);
    }
}
