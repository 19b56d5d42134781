/*
 * Wraps a private shared-preferences file named PushPrefs (mode 0 is MODE_PRIVATE) holding two
 * boolean flags, both false until set.
 */
package app.analytics;

import android.content.Context;
import android.support.annotation.NonNull;

public final class PushPreferences extends PreferencesBase {

    public PushPreferences(Context context) {
        super(context.getSharedPreferences("PushPrefs", 0));
    }

    @NonNull
    public BoolPref getHelpshiftTokenRequested() {
        return boolPreference("helpshiftTokenRequested", false);
    }

    @NonNull
    public BoolPref getHelpshiftCanRequestToken() {
        return boolPreference("helpshiftCanRequestToken", false);
    }
}
