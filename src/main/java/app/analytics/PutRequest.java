package app.analytics;

public class PutRequest extends BaseRequest {

    public PutRequest(ServiceLocator serviceLocator, String url, String tag, RequestListener listener) {
        // Fixes the HTTP method to PUT; everything else comes from BaseRequest.
        super(serviceLocator, url, tag, listener, HttpMethod.PUT);
    }

}
