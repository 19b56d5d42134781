// Stand-in for com.google.firebase.perf.network.FirebasePerfOkHttpClient (firebase-perf), which is
// not served here.
package com.google.firebase.perf.network;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Notes the URL of each call it is handed and passes the call on to okhttp, which runs it for real
 * and reports to the given callback.
 */
public class FirebasePerfOkHttpClient {

    private static final List<String> requestedUrls = new ArrayList<>();

    public static void enqueue(Call call, Callback callback) {
        synchronized (requestedUrls) {
            requestedUrls.add(call.request().url().toString());
        }
        call.enqueue(callback);
    }

    /** The URLs of the calls enqueued so far, oldest first, for tests. */
    public static List<String> getRequestedUrls() {
        synchronized (requestedUrls) {
            return new ArrayList<>(requestedUrls);
        }
    }
}
