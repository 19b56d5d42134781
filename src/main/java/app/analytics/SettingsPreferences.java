package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.evu;
import app.analytics.evv;
import app.analytics.evz;
import app.analytics.ewd;
import app.analytics.ewe;
import app.analytics.ewf;

/**
 * Typed accessors over the "SettingsPrefs" file; each getter pairs a key with its default. This
 * file is separate from the "prefs.dat" file that SettingsLoader reads.
 */
public final class SettingsPreferences extends ewd {

    public SettingsPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        super(context.getSharedPreferences("SettingsPrefs", 0));
    }

    /**
     * The returned editor exposes only the two quick-launch Bluetooth keys.
     */
    public BluetoothPrefsEditor toEditor() {
        return new BluetoothPrefsEditor(aW());
    }

    public evz getStartScreen() {
        // 0 is the value of StartScreen.Radar.
        return a("startScreen", 0);
    }

    public ewf getQuickLaunch() {
        // "disable" is one of the tokens that QuickLaunchNames maps to text rather than treating
        // as a package name.
        return a("quickLaunch", "disable");
    }

    public evu getQuickLaunchPower() {
        return a("quickLaunchPower", false);
    }

    public ewf getQuickLaunchBluetoothAddress() {
        return a("quickLaunchBluetoothAddress", "");
    }

    public ewf getQuickLaunchBluetoothName() {
        return a("quickLaunchBluetoothName", "");
    }

    public evz getWarningDistance() {
        // -1 is the auto row in WarningDistanceDialog, which checks its rows against this value.
        return a("warningDistance", -1);
    }

    public evz getSpeedExceedValue() {
        return a("speedExceedValue", 0);
    }

    public evz getSoundVolume() {
        return a("soundVolume", 100);
    }

    public evu getSoundOnCall() {
        return a("soundOnCall", false);
    }

    public evu getDuckMusic() {
        return a("duckMusic", true);
    }

    public evu getNoA2dp() {
        return a("noA2dp", false);
    }

    public evu getSoundRadioInterrupt() {
        return a("soundRadioInterrupt", true);
    }

    public evz getVoice() {
        return a("voice", 1);
    }

    public evu getBackgroundWarnings() {
        return a("backgroundWarnings", true);
    }

    public evu getRecordVideo() {
        return a("recordVideo", false);
    }

    public evz getVideoStorageLimit() {
        return a("videoStorageLimit", 1);
    }

    public ewf getVideoStoragePath() {
        return a("videoStoragePath", "");
    }

    public evz getVideoQuality() {
        // Same default as dvr_video_quality in SettingsLoader.
        return a("videoQuality", 480);
    }

    public evz getVideoDurationMinutes() {
        return a("videoDurationMinutes", 2);
    }

    public evu getShowVideoPreview() {
        return a("showVideoPreview", true);
    }

    public evu getRecordSound() {
        return a("recordSound", true);
    }

    public evu getMoto() {
        return a("moto", false);
    }

    public evz getUnits() {
        return a("units", 0);
    }

    /**
     * Keys here must match those used by getQuickLaunchBluetoothAddress and
     * getQuickLaunchBluetoothName exactly, or writes and reads address different entries.
     */
    public static final class BluetoothPrefsEditor extends evv<BluetoothPrefsEditor> {
        BluetoothPrefsEditor(SharedPreferences prefs) {
            super(prefs);
        }

        public ewe<BluetoothPrefsEditor> getBluetoothAddress() {
            return b("quickLaunchBluetoothAddress");
        }

        public ewe<BluetoothPrefsEditor> getBluetoothName() {
            return b("quickLaunchBluetoothName");
        }
    }
}
