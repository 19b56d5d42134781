/*
 * Converts a Model into a JSONObject for serialization.
 */
package app.analytics;

import org.json.JSONObject;

public interface JsonSerializer {
    JSONObject toJson(Model model);
}
