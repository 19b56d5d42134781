package app.analytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One custom issue field: its name, when it was set and its values.
 */
public class ConversationItem implements Serializable, Model {
    private static final long serialVersionUID = 1L;

    public final String name;
    public final String createdAt;
    public final String[] values;

    public ConversationItem(String name, String createdAt, String[] values) {
        this.name = name;
        this.createdAt = createdAt;
        this.values = values;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("ts", createdAt);
        json.put("values", array);
        return json;
    }
}
