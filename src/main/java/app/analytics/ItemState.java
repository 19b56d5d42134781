package app.analytics;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A message item of one user, with its expiry (epoch seconds, Long.MAX_VALUE for never) and the
 * user actions of its buttons.
 */
public class ItemState {
    private final String key;
    private final String ownerKey;
    private final long expiresAt;
    private final List<UserAction> actions;

    public ItemState(String key, String ownerKey, long expiresAt, List<UserAction> actions) {
        this.key = key;
        this.ownerKey = ownerKey;
        this.expiresAt = expiresAt;
        this.actions = actions;
    }

    /**
     * From {"id", "owner", "expiry" (optional), "actions": [user action objects]}.
     */
    public static ItemState fromJson(JSONObject json) throws JSONException {
        List<UserAction> actions = new ArrayList<UserAction>();
        JSONArray array = json.optJSONArray("actions");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                actions.add(new UserAction(array.getJSONObject(i)));
            }
        }
        return new ItemState(json.getString("id"), json.getString("owner"), json.optLong("expiry", Long.MAX_VALUE), actions);
    }

    public String getKey() {
        return key;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * Runs the action of the button at the position.
     */
    public void performAction(int position, Activity activity) {
        actions.get(position).perform(activity);
    }
}
