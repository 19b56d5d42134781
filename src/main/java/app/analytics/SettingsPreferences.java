/*
 * Exposes the SettingsPrefs preference file through typed wrappers, each bound to one key and to
 * the default used when that key is missing. Mode 0 is Context.MODE_PRIVATE. Every getter builds a
 * fresh wrapper per call. toEditor returns a QuickLaunchEditor over the same SharedPreferences for
 * writing the two Bluetooth quick-launch keys.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsPreferences extends PreferencesBase {

    public SettingsPreferences(Context context) {
        super(context.getSharedPreferences("SettingsPrefs", 0));
    }

    public QuickLaunchEditor toEditor() {
        return new QuickLaunchEditor(getPreferences());
    }

    public IntPref getStartScreen() {
        return intPreference("startScreen", 0);
    }

    public StringPreference getQuickLaunch() {
        // disable is one of the keywords QuickLaunchNames turns into a label, so an unset value
        // resolves to that keyword's label.
        return stringPreference("quickLaunch", "disable");
    }

    public BoolPref getQuickLaunchPower() {
        return boolPreference("quickLaunchPower", false);
    }

    public StringPreference getQuickLaunchBluetoothAddress() {
        return stringPreference("quickLaunchBluetoothAddress", "");
    }

    public StringPreference getQuickLaunchBluetoothName() {
        return stringPreference("quickLaunchBluetoothName", "");
    }

    /**
     * WarningDistanceDialog maps its first row to -1, so an unset preference shows that row as
     * checked.
     */
    public IntPref getWarningDistance() {
        return intPreference("warningDistance", -1);
    }

    public IntPref getSpeedExceedValue() {
        return intPreference("speedExceedValue", 0);
    }

    public IntPref getSoundVolume() {
        return intPreference("soundVolume", 100);
    }

    public BoolPref getSoundOnCall() {
        return boolPreference("soundOnCall", false);
    }

    public BoolPref getDuckMusic() {
        return boolPreference("duckMusic", true);
    }

    public BoolPref getNoA2dp() {
        return boolPreference("noA2dp", false);
    }

    public BoolPref getSoundRadioInterrupt() {
        return boolPreference("soundRadioInterrupt", true);
    }

    public IntPref getVoice() {
        return intPreference("voice", 1);
    }

    public BoolPref getBackgroundWarnings() {
        return boolPreference("backgroundWarnings", true);
    }

    public BoolPref getRecordVideo() {
        return boolPreference("recordVideo", false);
    }

    /**
     * Alias for getRecordVideo; both use the recordVideo key.
     */
    public BoolPref recorderEnabled() {
        return getRecordVideo();
    }

    public IntPref recorderStorageLimit() {
        return intPreference("videoStorageLimit", 1);
    }

    /**
     * The default here is an empty string, unlike SettingsLoader, which falls back to the default
     * recorder folder.
     */
    public StringPreference recorderStorageLocation() {
        return stringPreference("videoStoragePath", "");
    }

    public IntPref getVideoQuality() {
        return intPreference("videoQuality", 480);
    }

    public IntPref getVideoDurationMinutes() {
        return intPreference("videoDurationMinutes", 2);
    }

    public BoolPref recorderPreview() {
        return boolPreference("showVideoPreview", true);
    }

    public BoolPref recorderSound() {
        return boolPreference("recordSound", true);
    }

    public BoolPref getMoto() {
        return boolPreference("moto", false);
    }

    public IntPref getUnits() {
        return intPreference("units", 0);
    }

    /**
     * The type parameter ties the returned StringEditorOption objects to QuickLaunchEditor. The
     * constructor is package-private, so code outside app.analytics obtains an editor through
     * toEditor.
     */
    public static final class QuickLaunchEditor extends PreferencesEditorBase<QuickLaunchEditor> {
        QuickLaunchEditor(SharedPreferences prefs) {
            super(prefs);
        }

        public StringEditorOption<QuickLaunchEditor> quickLaunchBluetoothAddress() {
            return stringOption("quickLaunchBluetoothAddress");
        }

        public StringEditorOption<QuickLaunchEditor> quickLaunchBluetoothName() {
            return stringOption("quickLaunchBluetoothName");
        }
    }
}
