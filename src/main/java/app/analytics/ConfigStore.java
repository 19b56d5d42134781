package app.analytics;

import org.json.JSONObject;

/**
 * The last config the support server sent.
 */
public interface ConfigStore {
    /**
     * An empty object until a config was stored.
     */
    JSONObject getConfig();

    void setConfig(String json);
}
