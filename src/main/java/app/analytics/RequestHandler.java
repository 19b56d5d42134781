/*
 * Defines one hook that receives an OkHttp request along with the interceptor chain and may return
 * a response, with EMPTY as a do-nothing default.
 */
package app.analytics;

import java.io.IOException;

import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

public interface RequestHandler {
    // Handler that always returns null.
    RequestHandler EMPTY = new RequestHandler() {
        @Override public Response handle(Request request, Chain next) {
            return null;
        }
    };

    Response handle(Request request, Chain next) throws IOException;
}
