// Stand-in for com.crashlytics.android.answers.AnswersEvent (answers), which is not served on Maven
// Central.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

/**
 * An Answers event: its type and the attributes put into it.
 */
public abstract class AnswersEvent {

    private final Map<String, Object> attributes = new HashMap<>();

    void putAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    /** The event type, such as "levelStart". */
    public abstract String getPredefinedType();

    /** The attributes put so far, for tests. */
    public Map<String, Object> getAttributes() {
        return new HashMap<>(attributes);
    }
}
