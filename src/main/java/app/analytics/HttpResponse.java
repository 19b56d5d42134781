package app.analytics;

import java.util.List;

/**
 * What the server answered: status code, headers in arrival order and the body text (empty when
 * there was none).
 */
public class HttpResponse {
    public final int status;
    public final List<KeyValuePair> headers;
    public final String body;

    public HttpResponse(int status, List<KeyValuePair> headers, String body) {
        this.status = status;
        this.headers = headers;
        this.body = body;
    }
}
