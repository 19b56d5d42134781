// Stand-in for com.google.firebase.perf.metrics.Trace (firebase-perf), which is not served here.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

/**
 * A named span of time. Start and stop times are taken from the elapsed-time clock; a second
 * start, or a stop before a start or after a stop, is ignored, as in the real library.
 */
public class Trace {

    private final String name;
    private long startMillis = -1;
    private long stopMillis = -1;

    public Trace(String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (startMillis < 0) {
            startMillis = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (startMillis >= 0 && stopMillis < 0) {
            stopMillis = SystemClock.elapsedRealtime();
        }
    }

    public String getName() {
        return name;
    }

    public synchronized boolean isStarted() {
        return startMillis >= 0;
    }

    public synchronized boolean isStopped() {
        return stopMillis >= 0;
    }

    /** Milliseconds from start to stop, or -1 while the trace has not run to its end. */
    public synchronized long getDurationMillis() {
        return stopMillis < 0 ? -1 : stopMillis - startMillis;
    }
}
