package app.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One warning or error written through Log2, kept until it is uploaded.
 */
public class ReviewEvent {
    public final String level;
    public final String tag;
    public final String message;
    public final String stackTrace;
    public final long timestamp;

    public ReviewEvent(String level, String tag, String message, String stackTrace, long timestamp) {
        this.level = level;
        this.tag = tag;
        this.message = message;
        this.stackTrace = stackTrace;
        this.timestamp = timestamp;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("level", level);
        json.put("tag", tag);
        json.put("message", message);
        json.put("stacktrace", stackTrace);
        json.put("ts", timestamp);
        return json;
    }
}
