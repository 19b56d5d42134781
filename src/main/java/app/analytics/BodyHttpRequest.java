package app.analytics;

import java.util.List;

/**
 * A request that writes its parameters as the body.
 */
public class BodyHttpRequest extends HttpRequest {
    private final String body;

    public BodyHttpRequest(HttpMethod method, String url, String body, List<KeyValuePair> headers, int timeout) {
        super(method, url, headers, timeout);
        this.body = body;
    }

    @Override
    public String getBody() {
        return body;
    }
}
