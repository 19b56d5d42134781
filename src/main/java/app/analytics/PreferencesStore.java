package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The support layer's key-value store in the "support_store" preferences. Objects are kept
 * serialized (Base64 text). Putting null removes the key.
 */
public class PreferencesStore implements KeyValueStore {
    private static final String OBJECT_PREFIX = "object:";

    private final SharedPreferences preferences;

    public PreferencesStore(Context context) {
        this.preferences = context.getSharedPreferences("support_store", Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String name) {
        return preferences.getString(name, null);
    }

    @Override
    public String getStringOrDefault(String name, String def) {
        return preferences.getString(name, def);
    }

    @Override
    public void clear() {
        preferences.edit().clear().apply();
    }

    @Override
    public void putValue(String key, Serializable value) {
        if (value == null) {
            preferences.edit().remove(OBJECT_PREFIX + key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            preferences.edit().putString(OBJECT_PREFIX + key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            Log2.error("PreferencesStore", "Value for " + key + " not serializable", e);
        }
    }

    @Override
    public Object getObject(String key) {
        String text = preferences.getString(OBJECT_PREFIX + key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Log2.error("PreferencesStore", "Stored value for " + key + " unreadable", e);
            return null;
        }
    }

    @Override
    public void putBoolean(String key, Boolean value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    @Override
    public void putFloat(String key, Float value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putFloat(key, value).apply();
        }
    }

    @Override
    public void putInt(String key, Integer value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putInt(key, value).apply();
        }
    }

    @Override
    public void putString(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    @Override
    public Boolean getBoolean(String key, Boolean def) {
        return preferences.contains(key) ? preferences.getBoolean(key, false) : def;
    }

    @Override
    public Float getFloat(String key, Float def) {
        return preferences.contains(key) ? preferences.getFloat(key, 0f) : def;
    }

    @Override
    public Integer getInt(String key, Integer def) {
        return preferences.contains(key) ? preferences.getInt(key, 0) : def;
    }
}
