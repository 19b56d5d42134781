/*
 * Passes each request to the delegate client and turns a 410 response into an HttpException of
 * type CONVERSATION_ARCHIVED with no cause. Any other status is returned unchanged.
 */
package app.analytics;

import java.util.Map;

public class ArchivedConversationCheck implements HttpClient {
    private final HttpClient delegate;

    public ArchivedConversationCheck(HttpClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public HttpResponse execute(Map<String, String> params) {
        final HttpResponse response = delegate.execute(params);
        if (response.status == 410) {
            throw HttpException.wrap(null, NetworkError.CONVERSATION_ARCHIVED);
        } else {
            return response;
        }
    }
}
