/*
 * The one-method contract shared by the request classes and the wrappers that chain around them.
 */
package app.analytics;

import java.util.Map;

public interface HttpClient {
    HttpResponse execute(Map<String, String> params);
}
