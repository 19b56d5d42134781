package app.analytics;

import android.content.Context;

/**
 * What starting a screen through an {@link ActivityIntentBuilder} returns: the context the screen
 * was started from.
 */
public class ActivityResult {

    private final Context context;

    public ActivityResult(Context context) {
        this.context = context;
    }
}
