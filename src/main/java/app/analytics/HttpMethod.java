package app.analytics;

/**
 * The HTTP methods the support requests use; the name is sent as the request method.
 */
public enum HttpMethod {
    GET,
    POST,
    PUT
}
