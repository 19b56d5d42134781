package app.analytics;

/**
 * Sends one request and waits for the answer.
 */
public interface HttpService {
    /**
     * Failures to reach the server throw HttpException with NetworkError.NO_CONNECTION; any
     * status the server sends comes back as a response.
     */
    HttpResponse send(HttpRequest request);
}
