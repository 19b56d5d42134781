package app.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the server config as JSON text in the platform's key-value store.
 */
public class ConfigStoreImpl implements ConfigStore {
    private static final String KEY = "server_config";

    private final KeyValueStore store;

    public ConfigStoreImpl(KeyValueStore store) {
        this.store = store;
    }

    @Override
    public JSONObject getConfig() {
        String json = store.getString(KEY);
        if (json != null) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                Log2.warn("ConfigStore", "Stored config is not JSON: " + e.getMessage());
            }
        }
        return new JSONObject();
    }

    @Override
    public void setConfig(String json) {
        store.putString(KEY, json);
    }
}
