/*
 * Lets only 2xx responses through. Any other status, for example 304 or 500, throws
 * UNHANDLED_STATUS_CODE, with that status stored on the error type so getStatusCode returns it.
 */
package app.analytics;

import java.util.Map;

public class UnhandledStatusCheck implements HttpClient {

    private final HttpClient delegate;

    public UnhandledStatusCheck(HttpClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public HttpResponse execute(Map<String, String> params) {
        HttpResponse response = delegate.execute(params);
        final int statusCode = response.status;
        if (statusCode < 200 || statusCode >= 300) {
            final NetworkError errorType;
            errorType = NetworkError.UNHANDLED_STATUS_CODE;
            errorType.statusCode = response.status;
            throw HttpException.wrap(null, errorType);
        }
        return response;
    }
}
