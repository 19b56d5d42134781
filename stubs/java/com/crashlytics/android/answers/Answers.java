// Stand-in for com.crashlytics.android.answers.Answers (answers), which is not served on Maven
// Central.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Event analytics of the Fabric SDK. With no server here it keeps the events it is handed, in
 * order.
 */
public class Answers extends Kit {

    private final List<AnswersEvent> events = new ArrayList<>();

    /** The instance set up with Fabric (as part of Crashlytics); throws IllegalStateException before that. */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:answers";
    }

    public synchronized void logLevelStart(LevelStartEvent event) {
        events.add(event);
    }

    public synchronized void logLevelEnd(LevelEndEvent event) {
        events.add(event);
    }

    /** The events logged so far, oldest first, for tests. */
    public synchronized List<AnswersEvent> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
