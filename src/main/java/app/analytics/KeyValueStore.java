/*
 * Contract for a string-keyed store of boxed primitives, strings and Serializable values, with
 * typed getters that take a default. AndroidPlatform shares one instance across its
 * preference-backed helpers.
 */
package app.analytics;

import java.io.Serializable;

public interface KeyValueStore {
    String getString(String name);

    void clear();

    void putValue(String key, Serializable value);

    void putBoolean(String key, Boolean value);

    void putFloat(String key, Float value);

    void putInt(String key, Integer value);

    void putString(String key, String value);

    Boolean getBoolean(String key, Boolean def);

    Float getFloat(String key, Float def);

    Integer getInt(String key, Integer def);

    Object getObject(String key);

    String getStringOrDefault(String name, String def);
}
