package app;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for Firebase Realtime Database (not served here): a snapshot of one node, its key
 * and its JSON value.
 */
public class DataNode {

    private static final Gson GSON = new Gson();

    private final String key;
    private final JsonElement value;

    DataNode(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The value read into the given type with Gson; null when the node has no value. */
    public <T> T getValue(Class<T> type) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return GSON.fromJson(value, type);
    }

    /** The snapshot of a direct child; its value is null when there is no such child. */
    public DataNode child(String name) {
        JsonElement childValue = value != null && value.isJsonObject() ? ((JsonObject) value).get(name) : null;
        return new DataNode(name, childValue);
    }
}
