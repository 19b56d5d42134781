package app.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A support data object that can be written as JSON.
 */
public interface Model {
    JSONObject toJson() throws JSONException;
}
