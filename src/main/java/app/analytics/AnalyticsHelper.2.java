package app.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LevelStartEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import main.java.com.usefulsoft.radardetector.settings.gui.PointTypesActivity;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each logger builds a JSON property set for trackEvent and, in some methods, a Bundle with
 * English keys for Firebase. A JSONException only stops the filling at that point and is logged;
 * the event is still sent with whatever properties were added before it.
 */
public class AnalyticsHelper {
    public static String logTag = "AnalyticsHelper";

    /**
     * The volume is sent both as a property and as the numeric event value.
     */
    public static void logVolumeCheck(Context context, int volume){
        JSONObject event = new JSONObject();
        try {
            event.put("Громкость, %", volume);
            addAudioSettings(context, event);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Настройки/Звук/Громкость/Проверил", Long.valueOf(volume), event);
    }

    /**
     * If both volumes are equal, the event is still tracked, but with no properties and only the
     * new volume as its value.
     */
    public static void logVolumeChange(Context context, int prevVolume, int newVolume){
        JSONObject event = new JSONObject();
        if(prevVolume != newVolume){
            try {
                event.put("Старое, %", prevVolume);
                event.put("Новое, %", newVolume);
                // Signed difference, so lowering from 80 to 60 gives -20.
                event.put("Разница, %", newVolume - prevVolume);
                addAudioSettings(context, event);
            } catch (JSONException e) {
                AppLogger.error(logTag, "Amplitude JSON", e);
            }
        }
        trackEvent("Настройки/Звук/Громкость/Изменил и проверил", Long.valueOf(newVolume), event);
    }

    /**
     * -1000 in either speeding argument means there is no value for that zone, and its keys are
     * left out. The difference is added only when both zones have a value.
     */
    public static void logSpeedDrop(Context context, int alertZoneSpeeding, int controlZoneSpeeding, Economy ecnomy){
        JSONObject event = new JSONObject();
        Bundle fbundle = new Bundle();

        try {
            if(alertZoneSpeeding != -1000) {
                event.put("Превышение в зоне предупреждения, км/ч", alertZoneSpeeding);
                fbundle.putInt("alert_zone_speeding", alertZoneSpeeding);
            }

            if(controlZoneSpeeding != -1000) {
                event.put("Превышение в зоне контроля, км/ч", controlZoneSpeeding);
                fbundle.putInt("control_zone_speeding", controlZoneSpeeding);
            }

            if(alertZoneSpeeding != -1000 && controlZoneSpeeding != -1000) {
                // Alert-zone speeding minus control-zone speeding, e.g. 25 and 10 give 15 km/h of
                // slowdown.
                event.put("Разница превышений, км/ч", alertZoneSpeeding - controlZoneSpeeding);
                fbundle.putInt("speed_drop", (alertZoneSpeeding - controlZoneSpeeding));
            }

            addEconomyFields(ecnomy, event, fbundle);

        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        // The cast widens to long before subtracting, so the event value is the same difference
        // computed as a long.
        trackEvent("Радар/Предупреждение/Сбросил скорость", Long.valueOf((long) alertZoneSpeeding - controlZoneSpeeding), event);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("ride_speed_drop", fbundle);
    }

    /**
     * isCharging is unboxed below and must be non-null; a NullPointerException is not caught by
     * the JSONException handler. chargeLeftPercent is treated as a fraction from 0 to 1.
     */
    public static void logRideStart(Context context,
                                    Boolean isCharging,
                                    float chargeLeftPercent,
                                    boolean isRecording,
                                    String alertDistance,
                                    int alertSpeeding,
                                    AppPreferences preferences,
                                    boolean isPremium,
                                    String viewName,
                                    AppScreen screenType,
                                    long basePoints,
                                    String radarModulePlacement,
                                    String quickLaunchType,
                                    boolean isAndroidAuto){
        JSONObject event = new JSONObject();
        Bundle fbundle = new Bundle();

        try {

            SettingsPreferences settings = new SettingsPreferences(context);

            event.put("Запись", (isRecording?"Включена":"Выключена"));
            fbundle.putBoolean("record_enabled", isRecording);
            // Recorder details are collected only when recording is on, so these keys are absent
            // from rides without video.
            if(isRecording) {
                int quality = settings.recordQuality().get();
                event.put("Качество", quality);
                fbundle.putInt("record_quality", quality);

                int duration = settings.recordDuration().get();
                event.put("Длительность, мин.", duration);
                fbundle.putInt("record_duration", duration);

                boolean viewfinder =  settings.recordViewfinder().get();
                event.put("Видоискатель", viewfinder?"Включено":"Выключено");
                fbundle.putBoolean("record_viewfinder", viewfinder);

                boolean fixedSize = new AppPreferences(context).recordFullArea().get();
                event.put("Размер", fixedSize?"Вся площадь":"Фиксированный");
                fbundle.putBoolean("record_fixed_size", fixedSize);

                boolean soundEnabled = RecorderUtils.isSoundRecordingEnabled(context);
                event.put("Запись звука",  soundEnabled);
                fbundle.putBoolean("record_sound", soundEnabled);

                String cameraHardwareLevelString = RecorderUtils.getCameraHardwareLevel(context);
                event.put("Уровень камеры", cameraHardwareLevelString);
                fbundle.putString("record_hardware", cameraHardwareLevelString);

                int extCameraSensorOrientation = ServiceLocator2.getSpeech().getSensorOrientation();
                event.put("Ориентация сенсора", extCameraSensorOrientation);
                fbundle.putInt("record_sensor_orientation", extCameraSensorOrientation);

                int extCameraScreenOrientation = ServiceLocator2.getSpeech().getScreenOrientation();
                event.put("Ориентация экрана", extCameraScreenOrientation);
                fbundle.putInt("record_screen_orientation", extCameraScreenOrientation);

                //Просто посчитать +1 к пользователям записи.
                AnalyticsClient.getInstance().identify(new EventBuilder().set("Ездил с видео", true));
            }
            event.put("Зарядка", (isCharging?"Есть":"Нет"));
            fbundle.putBoolean("power_connected", isCharging);

            // Multiplies the fraction by 100 and truncates, so 0.457 becomes 45, not 46.
            int chargeLeft = (int)(chargeLeftPercent * 100);
            event.put("Заряд", chargeLeft);
            fbundle.putInt("power_level", chargeLeft);

            event.put("Дистанция", alertDistance);
            fbundle.putString("alert_distance", alertDistance);

            event.put("Превышение, км/ч", alertSpeeding);
            fbundle.putInt("alert_speeding", alertSpeeding);

            // Lists only the point types whose setting is enabled, in PointType declaration order.
            List<String> types = new ArrayList<>();
            for (PointType pt : PointType.values()) {
                if(PointTypesActivity.getSetting(context, pt).get()){
                    types.add(getPointTypeName(pt));
                    // A user profile flag is set as well when the Paid type is enabled.
                    if(pt == PointType.Paid){
                        AnalyticsClient.getInstance().identify(new EventBuilder().set("Ездил с Платоном", true));
                    }
                }
            }
            event.put("Типы", types);

            boolean motoMode = new SettingsPreferences(context).motoMode().get();
            if(motoMode) {
                AnalyticsClient.getInstance().identify(new EventBuilder().set("Ездил с мото", true));
            }

            event.put("Мото", motoMode);

            event.put("Премиум", (isPremium?"Есть":"Нет"));

            if(isPremium) { //просто посчитать +1 к пользователям премиума.
                AnalyticsClient.getInstance().identify(new EventBuilder().set("Ездил с премиумом", true));
            }

            // Voice alerts are reported only for premium users. Every other user gets "Выключено",
            // whatever the stored setting is.
            String voicePrefsAsString = (isPremium)?getVoiceName(context, settings):"Выключено";
            event.put("Предупреждать голосом", voicePrefsAsString);

            addAudioSettings(context, event);
            fbundle.putString("alert_voice", voicePrefsAsString);

            // Background alerts count only with premium, even if the setting itself is on.
            boolean backgroundAllowed = isPremium && settings.backgroundAlerts().get();
            event.put("Предупреждения в фоне",  backgroundAllowed);
            fbundle.putBoolean("alert_background", backgroundAllowed);

            String uiType = getScreenName(screenType);
            event.put("Интерфейс", uiType);
            fbundle.putString("ui", uiType);

            if (StringUtils2.isBlank(viewName) == false) {
                event.put("Экран", viewName);
                fbundle.putString("screen", viewName);
            }

            event.put("Объектов в базе", basePoints);
            // A stored base date of 0 means there is no date, so the age in days is skipped.
            if(preferences.pointsBaseDate().get() != 0L){
                RideDuration baseDuration = new RideDuration(preferences.pointsBaseDate().get(), Clock.getInstance().now());
                event.put("С даты базы, дней", baseDuration.getDays());
            }
            // The minutes since the last failed update are added only when the base date is later
            // than that failed attempt.
            if(preferences.pointsBaseDate().get() > preferences.lastFailedUpdateDate().get()){
                RideDuration pointsUpdateDuration = new RideDuration(preferences.lastFailedUpdateDate().get(), Clock.getInstance().now());
                event.put("С последней неудачной попытки обновления, м",  pointsUpdateDuration.getMinutes());
            }

            fbundle.putLong("points", basePoints);

            if (StringUtils2.isBlank(quickLaunchType) == false) {
                event.put("Быстрый запуск", quickLaunchType);
                fbundle.putString("quick_launch", quickLaunchType);
            }

            if (StringUtils2.isBlank(radarModulePlacement) == false) {
                event.put("Как запущен", radarModulePlacement);
                fbundle.putString("from", radarModulePlacement);
            }

            if(isAndroidAuto){
                event.put("Авто UI", true);
                fbundle.putBoolean("car_ui_mode", true);
            }

            // Coordinates go only into the JSON event. The Firebase bundle never gets them.
            PositionInfo ip = ServiceLocator2.getDetector().getLastPosition();
            if(ip != null){
                event.put("Широта", ip.getLatitude());
                event.put("Долгота", ip.getLongitude());
            }

        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        // The ride start is sent to four sinks in turn: trackEvent, an Answers level start named
        // "Поездка", Firebase "ride_start" and EventLogger2.
        trackEvent("Поездка/Начали", 0L, event);

        LevelStartEvent event1 = new LevelStartEvent();
        event1.putLevelName("Поездка");
        Answers.getInstance().logLevelStart(event1);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("ride_start", fbundle);
        EventLogger2.getInstance(context).logEvent("ride_start");
    }

    public static void logLowStorage(Context context, String from){
        SettingsPreferences settings = new SettingsPreferences(context);

        JSONObject event = new JSONObject();
        try {
            event.put("Качество", settings.recordQuality().get());
            event.put("Длительность, мин.", settings.recordDuration().get());

            // A limit of -1 means no limit. Any other value is shown as a number of gigabytes,
            // e.g. 32 becomes "32 Гб".
            Integer limitGb = settings.recordLimit().get();
            event.put("Лимит", limitGb == -1 ? "Без ограничений" : (limitGb + " Гб"));
            // Two divisions by 1024 with integer truncation, e.g. 3221225472 becomes 3072.
            event.put("Свободно", RecorderUtils.getAvailableRecordingSpace() / 1024 / 1024);
            event.put("Необходимо", RecorderUtils.getRequiredFreeSpace(context) / 1024 / 1024);

            java.lang.String dir = settings.recordFolder().get();
            event.put("Папка", dir);
            event.put("Из", from);

            // A folder under the external storage directory is labelled internal. Any other path
            // is labelled as an SD card.
            String storage = dir.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())
                    ? "Внутреннее"
                    : "SD–карта";
            event.put("Хранилище", storage);

            List<StorageInfo2> storageInfos = RecorderUtils.listStorageInfos(context, true);
            // accumulate stores the first storage as a single string and turns the key into an
            // array from the second storage on. With no storages, the key is absent.
            for (StorageInfo2 si : storageInfos) {
                event.accumulate("Доступные хранилища", si.toString());
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventFull("Диалог Недостаточно места", from, null, event, true);
    }

    /**
     * durationTag and baseDuration must be non-null. durationTag is compared with equals and used
     * in a string switch, and baseDuration is dereferenced inside the try, where only
     * JSONException is caught.
     */
    public static void logRideDuration(Context context,
                                       String durationTag,
                                       Boolean isCharging,
                                       float chargeLeftPercent,
                                       boolean isPremium,
                                       String viewName,
                                       AppScreen screenType,
                                       String radarModulePlacement,
                                       String quickLaunchType,
                                       RideDuration baseDuration){
        JSONObject event = new JSONObject();
        Bundle fbundle = new Bundle();

        try {
            String uiType = getScreenName(screenType);
            event.put("Интерфейс", uiType);
            fbundle.putString("ui", uiType);

            if (StringUtils2.isBlank(viewName) == false) {
                event.put("Экран", viewName);
                fbundle.putString("screen", viewName);
            }

            event.put("Зарядка", (isCharging?"Есть":"Нет"));
            fbundle.putBoolean("power_connected", isCharging);

            int chargeLeft = (int)(chargeLeftPercent * 100);
            event.put("Заряд", chargeLeft);
            fbundle.putInt("power_level", chargeLeft);

            event.put("Премиум", isPremium);
            fbundle.putBoolean("premium", isPremium);

            long baseDays = baseDuration.getDays();
            event.put("С даты базы, дней", baseDays);
            fbundle.putLong("base_days", baseDays);

            if (StringUtils2.isBlank(quickLaunchType) == false) {
                event.put("Быстрый запуск", quickLaunchType);
                fbundle.putString("quick_launch", quickLaunchType);
            }

            if (StringUtils2.isBlank(radarModulePlacement) == false) {
                event.put("Как запущен", radarModulePlacement);
                fbundle.putString("from", radarModulePlacement);
            }

            PositionInfo ip = ServiceLocator2.getDetector().getLastPosition();
            if(ip != null){
                event.put("Широта", ip.getLatitude());
                event.put("Долгота", ip.getLongitude());
            }

        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        // The three-minute mark goes through trackEventWithParams only, and no Firebase event is
        // logged for it.
        if(durationTag.equals("Поездка/3 минуты")){
            trackEventWithParams(durationTag, 0L, event);
        }
        else{
            trackEvent(durationTag, 0L, event);

            // Maps each known duration tag to a Firebase event name, e.g. "Поездка/1 час" becomes
            // "ride_1h". Any other tag is logged as "ride_unknown".
            final String tag = "ride_";
            String durationTagLocalized = tag;
            switch(durationTag){
                case "Поездка/15 минут":
                    durationTagLocalized += "15min";
                    break;
                case "Поездка/30 минут":
                    durationTagLocalized += "30min";
                    break;
                case "Поездка/1 час":
                    durationTagLocalized += "1h";
                    break;
                case "Поездка/3 часа":
                    durationTagLocalized += "3h";
                    break;
                case "Поездка/8 часов":
                    durationTagLocalized += "8h";
                    break;
                case "Поездка/Больше 24 часов":
                    durationTagLocalized += "24h";
                    break;
                default:
                    durationTagLocalized += "unknown";
                    break;
            }
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent(durationTagLocalized, fbundle);
        }

        if(durationTag.equals("Поездка/15 минут")){
        }
    }

    public static void logTrialUsed(Context context, String productName, String from){
        // setOnce keeps the first value, so repeated trials of the same product do not overwrite
        // the profile property.
        AnalyticsClient.getInstance().identify(new EventBuilder().setOnce("Попробовал " + productName, true));
    }

    public static void logCountryChange(Context context, String prevCode, String newCode, String from){
        JSONObject event = new JSONObject();
        Bundle fbundle = new Bundle();

        try {
            event.put("Код старой страны", prevCode);
            fbundle.putString("old", prevCode);
            event.put("Код новой страны", newCode);
            fbundle.putString("new", newCode);
            // The source is sent only in the JSON event and is not copied to the Firebase bundle.
            event.put("Источник", from);
        }
        catch(JSONException err){
            AppLogger.error(logTag, "Amplitude JSON", err);
        }

        trackEventWithJson("Смена страны", event);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("country_change", fbundle);
        // Sets the Firebase user property to the new code, so later Firebase events are attributed
        // to the new country.
        firebaseAnalytics.setUserProperty("country", newCode);
    }

    public static void logSoundQueueFull(Context context, final LinkedList<Integer> fileQueue){
        JSONObject event = new JSONObject();
        try {
            addAudioSettings(context, event);
            // The size is accumulated only once, so it stays a single number and does not become
            // an array.
            event.accumulate("Размер очереди", fileQueue.size());

            Resources res = context.getResources();
            // Each queued resource id is resolved to its entry name, keeping queue order. An id
            // that is not a resource makes getResourceEntryName throw Resources.NotFoundException,
            // which is not caught here. With a single queued file, "Очередь" stays a plain string.
            for(int i = 0; i < fileQueue.size(); i++){
                String resourceEntryName = res.getResourceEntryName(fileQueue.get(i));
                event.accumulate("Очередь", resourceEntryName);
            }
        } catch(JSONException err){
            AppLogger.error(logTag, "Amplitude JSON", err);
        }

        trackEventWithJson("Радар/Звук/Очередь переполнена", event);
    }

    public static void logRideReportShop(Context context, RideReport ride){
        JSONObject event = new JSONObject();

        try {
            // The ride report fields are filled by putRideReportDetails. If it throws, the event
            // is sent with whatever properties it added before the error.
            putRideReportDetails(event, ride);
        } catch (JSONException err) {
            AppLogger.error(logTag, "Amplitude JSON", err);
        }

        trackEventWithJson("Реклама Штрафов/Результаты поездки/Перешли в Магазин", event);
    }
}
