/*
 * A BaseRequest fixed to HTTP PUT, passing the URL, scheduler and platform bridge through
 * unchanged.
 */
package app.analytics;

public class PutRequest extends BaseRequest {

    public PutRequest(String url, TaskScheduler scheduler, PlatformBridge platformBridge) {
        super(url, scheduler, platformBridge, HttpMethod.PUT);
    }

}
