package app.analytics;

import android.app.Activity;

import java.io.Serializable;

/**
 * Carries out a user action from the given activity. Serializable, since a UserAction is stored
 * with its handler.
 */
public interface ActionHandler extends Serializable {
    void handle(Activity activity, ActionType type, String data);
}
