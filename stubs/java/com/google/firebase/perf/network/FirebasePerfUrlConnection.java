// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (firebase-perf), which is
// not served here.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Notes the URL of each connection it is handed and gives the same connection back, so the caller
 * goes on using it for real.
 */
public class FirebasePerfUrlConnection {

    private static final List<String> instrumentedUrls = new ArrayList<>();

    public static Object instrument(Object connection) throws IOException {
        if (connection instanceof URLConnection) {
            synchronized (instrumentedUrls) {
                instrumentedUrls.add(((URLConnection) connection).getURL().toString());
            }
        }
        return connection;
    }

    /** The URLs of the connections handed in so far, oldest first, for tests. */
    public static List<String> getInstrumentedUrls() {
        synchronized (instrumentedUrls) {
            return new ArrayList<>(instrumentedUrls);
        }
    }
}
