/*
 * Contract for logging a named event with its location and string data.
 */
package app.analytics;

import java.util.HashMap;

public interface EventLogger {
    void logEvent(String event, String location, HashMap<String, String> data);
}
