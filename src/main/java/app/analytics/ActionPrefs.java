/*
 * Gives typed access to the ActionPrefs SharedPreferences file, which holds the promo flags, the
 * alarm time and the alarm-on-stop switch. Each value reads as false or 0 until written.
 * ActionPrefsEditor writes several keys as one chained batch. Its key names match the readers',
 * which is what lets ActionManager read back what updateConfigs stored.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public final class ActionPrefs extends PreferencesBase {

    public ActionPrefs(Context context) {
        super(context.getSharedPreferences("ActionPrefs", Context.MODE_PRIVATE));
    }

    public final ActionPrefsEditor getEditor() {
        return new ActionPrefsEditor(getPreferences());
    }

    public final LongPreference getAlarmTime() {
        return longPreference("alarmTime", 0L);
    }

    public final BoolPref getShowAlarmOnStop() {
        return boolPreference("showAlarmOnStop", false);
    }

    public final BoolPref getShowAction() {
        return boolPreference("showAction", false);
    }

    public final BoolPref getShowSale() {
        return boolPreference("showSale", false);
    }

    public final BoolPref getShowRating() {
        return boolPreference("showRating", false);
    }

    /**
     * Each option's put returns this editor, so writes chain and end with apply.
     */
    public static final class ActionPrefsEditor extends PreferencesEditorBase<ActionPrefsEditor> {
        ActionPrefsEditor(SharedPreferences prefs) {
            super(prefs);
        }

        public final LongEditorOption<ActionPrefsEditor> getLastCheckTime() {
            return longOption("lastCheckTime");
        }

        public final BooleanEditorOption<ActionPrefsEditor> getShowActionPref() {
            return booleanOption("showAction");
        }

        public final BooleanEditorOption<ActionPrefsEditor> getShowSalePref() {
            return booleanOption("showSale");
        }

        public final BooleanEditorOption<ActionPrefsEditor> getShowRatingPref() {
            return booleanOption("showRating");
        }
    }
}
