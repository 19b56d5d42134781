package app.analytics;

import java.util.concurrent.Future;

/**
 * Sends requests off the caller's thread.
 */
public interface NetworkApi {
    Future<HttpResponse> submit(HttpRequest request);
}
