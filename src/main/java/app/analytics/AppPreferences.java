package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app-wide settings in the app's default SharedPreferences file: local flags and times, the
 * state of the radar base and the values of the remote settings (AppSettings.updateConfigs).
 * The remote levels map onto the keys read here: level N (normal, pro, premium, premium plus)
 * gives levelNMinutes (all_rides_duration), levelNRequiresClean (purchase),
 * cameraIntervalLevelN (ride_timeout_minutes), pointIntervalLevelN
 * (fixed_rating_restore_minutes) and ambushIntervalLevelN (mobile_rating_restore_minutes).
 */
public final class AppPreferences extends PreferencesBase {

    public AppPreferences(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public Editor edit() {
        return new Editor(getPreferences());
    }

    public BoolPref getAccidentEnabled() {
        return boolPreference("accidentEnabled", true);
    }

    public IntPref activationAttemptsPref() {
        return intPreference("activationAttempts", 0);
    }

    public BoolPref getAllRulesEnabled() {
        return boolPreference("allRulesEnabled", true);
    }

    public BoolPref getAmbushEnabled() {
        return boolPreference("ambushEnabled", true);
    }

    public IntPref ambushIntervalLevel0() {
        return intPreference("ambushIntervalLevel0", 0);
    }

    public IntPref ambushIntervalLevel1() {
        return intPreference("ambushIntervalLevel1", 0);
    }

    public IntPref ambushIntervalLevel2() {
        return intPreference("ambushIntervalLevel2", 0);
    }

    public IntPref ambushIntervalLevel3() {
        return intPreference("ambushIntervalLevel3", 0);
    }

    public LongPreference appLinkCheckPref() {
        return longPreference("appLinkCheck", 0L);
    }

    public BoolPref autoStatisticsPref() {
        return boolPreference("autoStatistics", false);
    }

    public BoolPref getBadRoadEnabled() {
        return boolPreference("badRoadEnabled", true);
    }

    public FloatPref getBaseLatitude() {
        return floatPreference("baseLatitude", 0f);
    }

    public FloatPref getBaseLongitude() {
        return floatPreference("baseLongitude", 0f);
    }

    public LongPreference getBaseResetTime() {
        return longPreference("baseResetTime", 0L);
    }

    public StringPreference baseUrl() {
        return stringPreference("baseUrl", BackendUrl.of("http://radar-data.example/data/"));
    }

    public FloatPref getBeamAngle() {
        return floatPreference("beamAngle", 30f);
    }

    public FloatPref getBeamWidth() {
        return floatPreference("beamWidth", 20f);
    }

    public FloatPref getBestAccuracy() {
        return floatPreference("bestAccuracy", 0f);
    }

    public IntPref bucket() {
        return intPreference("bucket", 0);
    }

    public BoolPref getCameraEnabled() {
        return boolPreference("cameraEnabled", true);
    }

    public IntPref cameraIntervalLevel0() {
        return intPreference("cameraIntervalLevel0", 0);
    }

    public IntPref cameraIntervalLevel1() {
        return intPreference("cameraIntervalLevel1", 0);
    }

    public IntPref cameraIntervalLevel2() {
        return intPreference("cameraIntervalLevel2", 0);
    }

    public IntPref cameraIntervalLevel3() {
        return intPreference("cameraIntervalLevel3", 0);
    }

    public StringPreference changeUrl() {
        return stringPreference("changeUrl", "");
    }

    public BoolPref getCrosswalkEnabled() {
        return boolPreference("crosswalkEnabled", true);
    }

    public IntPref crosswalkKey() {
        return intPreference("crosswalkKey", -1);
    }

    public BoolPref crosswalksEnabled() {
        return boolPreference("crosswalksEnabled", false);
    }

    public BoolPref getDangerEnabled() {
        return boolPreference("dangerEnabled", true);
    }

    public BoolPref day0ShownPref() {
        return boolPreference("day0Shown", false);
    }

    public BoolPref day30ShownPref() {
        return boolPreference("day30Shown", false);
    }

    public BoolPref demoShown() {
        return boolPreference("demoShown", false);
    }

    public BoolPref getFakeEnabled() {
        return boolPreference("fakeEnabled", true);
    }

    public IntPref firebaseLatCoef() {
        return intPreference("firebaseLatCoef", 10);
    }

    public IntPref firebaseLonCoef() {
        return intPreference("firebaseLonCoef", 10);
    }

    /** Raised from the install on: the first trip stores its time and clears it (LocationTracker2). */
    public BoolPref getFirstRidePending() {
        return boolPreference("firstRidePending", true);
    }

    public BoolPref getFirstRideSent() {
        return boolPreference("firstRideSent", false);
    }

    public LongPreference getFirstRideTime() {
        return longPreference("firstRideTime", 0L);
    }

    public LongPreference getFirstTripTime() {
        return longPreference("firstTripTime", 0L);
    }

    public BoolPref getFixedLandscape() {
        return boolPreference("fixedLandscape", false);
    }

    public StringPreference installReferrer() {
        return stringPreference("installReferrer", "");
    }

    public BoolPref installReferrerLogged() {
        return boolPreference("installReferrerLogged", false);
    }

    public BoolPref insuranceEnabled() {
        return boolPreference("insuranceEnabled", false);
    }

    public BoolPref getInsuranceShown() {
        return boolPreference("insuranceShown", false);
    }

    public BoolPref insuranceSynced() {
        return boolPreference("insuranceSynced", false);
    }

    public StringPreference getInsuranceUrl() {
        return stringPreference("insuranceUrl", "");
    }

    public LongPreference lastTripFinishTime() {
        return longPreference("lastTripFinishTime", 0L);
    }

    public LongPreference lastUpdateCheckPref() {
        return longPreference("lastUpdateCheck", 0L);
    }

    public IntPref level0Minutes() {
        return intPreference("level0Minutes", 0);
    }

    public BoolPref level0RequiresClean() {
        return boolPreference("level0RequiresClean", false);
    }

    public IntPref level1Minutes() {
        return intPreference("level1Minutes", 0);
    }

    public BoolPref level1RequiresClean() {
        return boolPreference("level1RequiresClean", false);
    }

    public IntPref level2Minutes() {
        return intPreference("level2Minutes", 0);
    }

    public BoolPref level2RequiresClean() {
        return boolPreference("level2RequiresClean", false);
    }

    public IntPref level3Minutes() {
        return intPreference("level3Minutes", 0);
    }

    public BoolPref level3RequiresClean() {
        return boolPreference("level3RequiresClean", false);
    }

    public BoolPref getLineEnabled() {
        return boolPreference("lineEnabled", true);
    }

    public StringPreference getLocationLog() {
        return stringPreference("locationLog", "");
    }

    public StringPreference getLocationSource() {
        return stringPreference("locationSource", "GPS");
    }

    public LongPreference getOsagoEnd() {
        return longPreference("osagoEnd", 0L);
    }

    public BoolPref getPaidEnabled() {
        return boolPreference("paidEnabled", true);
    }

    public BoolPref getPairEnabled() {
        return boolPreference("pairEnabled", true);
    }

    public StringPreference pointBase() {
        return stringPreference("pointBase", "");
    }

    public IntPref pointChangeLevel() {
        return intPreference("pointChangeLevel", 0);
    }

    public IntPref pointIntervalLevel0() {
        return intPreference("pointIntervalLevel0", 0);
    }

    public IntPref pointIntervalLevel1() {
        return intPreference("pointIntervalLevel1", 0);
    }

    public IntPref pointIntervalLevel2() {
        return intPreference("pointIntervalLevel2", 0);
    }

    public IntPref pointIntervalLevel3() {
        return intPreference("pointIntervalLevel3", 0);
    }

    public LongPreference pointsBaseDate() {
        return longPreference("baseTimestamp", 0L);
    }

    public BoolPref pointSyncEnabled() {
        return boolPreference("pointSyncEnabled", false);
    }

    public BoolPref getPoliceEnabled() {
        return boolPreference("policeEnabled", true);
    }

    public LongPreference getPremiumEndPref() {
        return longPreference("premiumEnd", 0L);
    }

    public BoolPref getPublicTransportEnabled() {
        return boolPreference("publicTransportEnabled", true);
    }

    public StringPreference pushToken() {
        return stringPreference("pushToken", "");
    }

    public StringPreference radarMode() {
        return stringPreference("radarMode", AppScreen.Radar.name());
    }

    public IntPref rateCountPref() {
        return intPreference("rateCount", 0);
    }

    public IntPref rateDisabledPref() {
        return intPreference("rateDisabled", 0);
    }

    public LongPreference rateTimePref() {
        return longPreference("rateTime", 0L);
    }

    public BoolPref readPhoneStatePref() {
        return boolPreference("readPhoneState", true);
    }

    public BoolPref recorderPreviewDisabled() {
        return boolPreference("recorderPreviewDisabled", false);
    }

    public BoolPref recordFullArea() {
        return boolPreference("recordFullArea", false);
    }

    public BoolPref renewSavingsShown() {
        return boolPreference("renewSavingsShown", false);
    }

    public BoolPref getRoadSideEnabled() {
        return boolPreference("roadSideEnabled", true);
    }

    public BoolPref getRoadWorksEnabled() {
        return boolPreference("roadWorksEnabled", true);
    }

    public FloatPref getSectorAngle() {
        return floatPreference("sectorAngle", 60f);
    }

    public LongPreference settingsUpdateDate() {
        return longPreference("settingsUpdateDate", 0L);
    }

    public BoolPref getSoundWarning() {
        return boolPreference("soundWarning", true);
    }

    public BoolPref startupDonePref() {
        return boolPreference("startupDone", false);
    }

    public BoolPref getStopLineEnabled() {
        return boolPreference("stopLineEnabled", true);
    }

    public IntPref storageKey() {
        return intPreference("storageKey", -1);
    }

    public BoolPref getSurveillanceEnabled() {
        return boolPreference("surveillanceEnabled", true);
    }

    public LongPreference syncErrorTime() {
        return longPreference("syncErrorTime", 0L);
    }

    public LongPreference totalRideDuration() {
        return longPreference("totalRideDuration", 0L);
    }

    public LongPreference trackPointCount() {
        return longPreference("trackPointCount", 0L);
    }

    public BoolPref tracksEnabled() {
        return boolPreference("tracksEnabled", false);
    }

    public StringPreference tracksUrl() {
        return stringPreference("tracksUrl", BackendUrl.of("https://tracks.example/api/"));
    }

    public StringPreference trackUploadKey() {
        return stringPreference("trackUploadKey", "");
    }

    public LongPreference trackUploadTime() {
        return longPreference("trackUploadTime", 0L);
    }

    public IntPref getTripCount() {
        return intPreference("tripCount", 0);
    }

    public LongPreference getTripStartTime() {
        return longPreference("tripStartTime", 0L);
    }

    public BoolPref getTunnelEnabled() {
        return boolPreference("tunnelEnabled", true);
    }

    public BoolPref updateDialogShownPref() {
        return boolPreference("updateDialogShown", false);
    }

    public BoolPref xiaomiBackgroundPref() {
        return boolPreference("xiaomiBackground", false);
    }

    /**
     * Writes several keys at once; each option names the key its reader above uses.
     */
    public static final class Editor extends PreferencesEditorBase<Editor> {
        Editor(SharedPreferences preferences) {
            super(preferences);
        }

        public StringEditorOption<Editor> baseUrl() {
            return stringOption("baseUrl");
        }

        public BooleanEditorOption<Editor> showFinesRefund() {
            return booleanOption("showFinesRefund");
        }

        public StringEditorOption<Editor> apiUrl() {
            return stringOption("changeUrl");
        }

        public IntEditorOption<Editor> apiLevel() {
            return intOption("pointChangeLevel");
        }

        public StringEditorOption<Editor> apiBase() {
            return stringOption("pointBase");
        }

        public BooleanEditorOption<Editor> apiCanSend() {
            return booleanOption("pointSyncEnabled");
        }

        public FloatEditorOption<Editor> radarBeamAlpha() {
            return floatOption("beamAngle");
        }

        public FloatEditorOption<Editor> radarBeamDx() {
            return floatOption("beamWidth");
        }

        public FloatEditorOption<Editor> radarMaxBearingDiff() {
            return floatOption("sectorAngle");
        }

        public LongEditorOption<Editor> settingsUpdateDate() {
            return longOption("settingsUpdateDate");
        }

        public IntEditorOption<Editor> firebaseLatCoef() {
            return intOption("firebaseLatCoef");
        }

        public IntEditorOption<Editor> firebaseLonCoef() {
            return intOption("firebaseLonCoef");
        }

        public StringEditorOption<Editor> insuranceUrl() {
            return stringOption("insuranceUrl");
        }

        public StringEditorOption<Editor> insuranceAppUrl() {
            return stringOption("insuranceAppUrl");
        }

        public BooleanEditorOption<Editor> normalPurchase() {
            return booleanOption("level0RequiresClean");
        }

        public IntEditorOption<Editor> normalAllRidesDuration() {
            return intOption("level0Minutes");
        }

        public IntEditorOption<Editor> normalRideTimeoutMinutes() {
            return intOption("cameraIntervalLevel0");
        }

        public IntEditorOption<Editor> normalFixedRatingRestoreMinutes() {
            return intOption("pointIntervalLevel0");
        }

        public IntEditorOption<Editor> normalMobileRatingRestoreMinutes() {
            return intOption("ambushIntervalLevel0");
        }

        public BooleanEditorOption<Editor> proPurchase() {
            return booleanOption("level1RequiresClean");
        }

        public IntEditorOption<Editor> proAllRidesDuration() {
            return intOption("level1Minutes");
        }

        public IntEditorOption<Editor> proRideTimeoutMinutes() {
            return intOption("cameraIntervalLevel1");
        }

        public IntEditorOption<Editor> proFixedRatingRestoreMinutes() {
            return intOption("pointIntervalLevel1");
        }

        public IntEditorOption<Editor> proMobileRatingRestoreMinutes() {
            return intOption("ambushIntervalLevel1");
        }

        public BooleanEditorOption<Editor> premiumPurchase() {
            return booleanOption("level2RequiresClean");
        }

        public IntEditorOption<Editor> premiumAllRidesDuration() {
            return intOption("level2Minutes");
        }

        public IntEditorOption<Editor> premiumRideTimeoutMinutes() {
            return intOption("cameraIntervalLevel2");
        }

        public IntEditorOption<Editor> premiumFixedRatingRestoreMinutes() {
            return intOption("pointIntervalLevel2");
        }

        public IntEditorOption<Editor> premiumMobileRatingRestoreMinutes() {
            return intOption("ambushIntervalLevel2");
        }

        public BooleanEditorOption<Editor> premiumPlusPurchase() {
            return booleanOption("level3RequiresClean");
        }

        public IntEditorOption<Editor> premiumPlusAllRidesDuration() {
            return intOption("level3Minutes");
        }

        public IntEditorOption<Editor> premiumPlusRideTimeoutMinutes() {
            return intOption("cameraIntervalLevel3");
        }

        public IntEditorOption<Editor> premiumPlusFixedRatingRestoreMinutes() {
            return intOption("pointIntervalLevel3");
        }

        public IntEditorOption<Editor> premiumPlusMobileRatingRestoreMinutes() {
            return intOption("ambushIntervalLevel3");
        }

        public IntEditorOption<Editor> baseVersion() {
            return intOption("storageKey");
        }

        public LongEditorOption<Editor> baseTimestamp() {
            return longOption("baseTimestamp");
        }

        public FloatEditorOption<Editor> baseLatitude() {
            return floatOption("baseLatitude");
        }

        public FloatEditorOption<Editor> baseLongitude() {
            return floatOption("baseLongitude");
        }

        public IntEditorOption<Editor> baseRadius() {
            return intOption("baseRadius");
        }

        public IntEditorOption<Editor> firstLimit() {
            return intOption("firstLimit");
        }

        public IntEditorOption<Editor> secondLimit() {
            return intOption("secondLimit");
        }

        public IntEditorOption<Editor> thirdLimit() {
            return intOption("thirdLimit");
        }

        public BooleanEditorOption<Editor> insuranceEnabled() {
            return booleanOption("insuranceEnabled");
        }

        public BooleanEditorOption<Editor> insuranceSynced() {
            return booleanOption("insuranceSynced");
        }
    }
}
