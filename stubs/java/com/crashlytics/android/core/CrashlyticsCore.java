// Stand-in for com.crashlytics.android.core.CrashlyticsCore (crashlytics-core), which is not
// served on Maven Central.
package com.crashlytics.android.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.fabric.sdk.android.Kit;

/**
 * The crash reporter. With no report server here it keeps what it is handed: log lines (written to
 * logcat as well, as the real one does), non-fatal exceptions and the custom keys.
 */
public class CrashlyticsCore extends Kit {

    private final List<String> logLines = new ArrayList<>();
    private final List<Throwable> loggedExceptions = new ArrayList<>();
    private final Map<String, String> keys = new HashMap<>();

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android.crashlytics-core";
    }

    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg == null ? "" : msg);
        synchronized (this) {
            logLines.add(tag + ": " + msg);
        }
    }

    public synchronized void logException(Throwable throwable) {
        if (throwable != null) {
            loggedExceptions.add(throwable);
        }
    }

    public synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    /** The log lines written so far ("tag: message"), oldest first, for tests. */
    public synchronized List<String> getLogLines() {
        return new ArrayList<>(logLines);
    }

    /** The non-fatal exceptions logged so far, oldest first, for tests. */
    public synchronized List<Throwable> getLoggedExceptions() {
        return new ArrayList<>(loggedExceptions);
    }

    /** The custom keys set so far, for tests. */
    public synchronized Map<String, String> getKeys() {
        return new HashMap<>(keys);
    }
}
