package app.analytics;

import java.io.IOException;

public interface RequestHandler {
    // Handler that always returns null.
    RequestHandler EMPTY = new RequestHandler() {
        // Ignores both arguments and never calls next, so the chain ends here.
        @Override public Response2 handle(Request request, Chain next) {
            return null;
        }
    };

    Response2 handle(Request request, Chain next) throws IOException;
}
