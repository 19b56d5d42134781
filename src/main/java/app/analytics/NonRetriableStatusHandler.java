/*
 * Sends a copy of the params to the delegate. If the response status is in
 * HttpStatus.nonRetriableStatusCodes, it throws a NON_RETRIABLE HttpException that records the
 * status. Every other response is returned as is.
 */
package app.analytics;

import java.util.HashMap;
import java.util.Map;

public class NonRetriableStatusHandler implements HttpClient {
    private final HttpClient delegate;

    public NonRetriableStatusHandler(HttpClient delegate) {
        this.delegate = delegate;
    }

    private boolean isNonRetriable(int status) {
        return HttpStatus.nonRetriableStatusCodes.contains(status);
    }

    @Override
    public HttpResponse execute(Map<String, String> params) {
        // Passing a copy means wrappers further down can mutate params without touching the
        // caller's map.
        final HttpResponse response = delegate.execute(new HashMap<String, String>(params));
        final int statusCode = response.status;
        if (isNonRetriable(statusCode)) {
            final NetworkError errorType;
            errorType = NetworkError.NON_RETRIABLE;
            // Stores the status on the enum constant before wrapping, so getStatusCode on the
            // thrown exception returns it, for example 404.
            errorType.statusCode = statusCode;
            throw HttpException.wrap(null, errorType);
        }
        return response;
    }
}
