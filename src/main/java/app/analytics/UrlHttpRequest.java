package app.analytics;

import java.util.List;

/**
 * A request whose parameters are all in the URL; it has no body.
 */
public class UrlHttpRequest extends HttpRequest {

    public UrlHttpRequest(HttpMethod method, String url, List<KeyValuePair> headers, int timeout) {
        super(method, url, headers, timeout);
    }

    @Override
    public String getBody() {
        return null;
    }
}
