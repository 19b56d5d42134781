// Stand-in for com.google.firebase.perf.metrics.AppStartTrace (firebase-perf), which is not served
// here. The real library's plugin inserts these calls into each activity's lifecycle.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each lifecycle mark an activity reports: the phase, the activity's name and the time on
 * the elapsed-time clock.
 */
public class AppStartTrace {

    /** One reported mark. */
    public static final class Mark {
        public final String phase;
        public final String activity;
        public final long elapsedMillis;

        Mark(String phase, String activity, long elapsedMillis) {
            this.phase = phase;
            this.activity = activity;
            this.elapsedMillis = elapsedMillis;
        }
    }

    private static final List<Mark> marks = new ArrayList<>();

    private static synchronized void mark(String phase, String activity) {
        marks.add(new Mark(phase, activity, SystemClock.elapsedRealtime()));
    }

    public static void setLauncherActivityOnCreateTime(String activity) {
        mark("onCreate", activity);
    }

    public static void setLauncherActivityOnStartTime(String activity) {
        mark("onStart", activity);
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
        mark("onResume", activity);
    }

    /** The marks reported so far, oldest first, for tests. */
    public static synchronized List<Mark> getMarks() {
        return new ArrayList<>(marks);
    }
}
