package app.analytics;

import java.util.List;

/**
 * One request ready to be sent by an HttpService: method, full URL, headers and timeout in millis.
 */
public abstract class HttpRequest {
    public final HttpMethod method;
    public final String url;
    public final List<KeyValuePair> headers;
    public final int timeout;

    HttpRequest(HttpMethod method, String url, List<KeyValuePair> headers, int timeout) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.timeout = timeout;
    }

    /**
     * The body to write, or null when the request has none.
     */
    public abstract String getBody();
}
