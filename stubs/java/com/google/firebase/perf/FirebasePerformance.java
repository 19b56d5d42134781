// Stand-in for com.google.firebase.perf.FirebasePerformance (firebase-perf), which is not served
// here.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes traces and keeps every one it made, with their timings, since there is no Firebase
 * project to upload them to. Network requests are kept by the classes in
 * {@code com.google.firebase.perf.network}.
 */
public class FirebasePerformance {

    private static FirebasePerformance instance;

    private final List<Trace> traces = new ArrayList<>();

    private FirebasePerformance() {
    }

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) {
            instance = new FirebasePerformance();
        }
        return instance;
    }

    public synchronized Trace newTrace(String name) {
        Trace trace = new Trace(name);
        traces.add(trace);
        return trace;
    }

    /** Makes a trace and starts it. */
    public static Trace startTrace(String name) {
        Trace trace = getInstance().newTrace(name);
        trace.start();
        return trace;
    }

    /** The traces made so far, oldest first, for tests. */
    public synchronized List<Trace> getTraces() {
        return new ArrayList<>(traces);
    }
}
