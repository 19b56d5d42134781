package app.analytics;

import android.content.Context;
import com.smartdriver.antiradar.pro.R;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;

import org.json.JSONException;
import org.json.JSONObject;
import android.content.res.Resources;
import android.text.TextUtils;
import android.os.Bundle;
import android.os.Environment;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LevelStartEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.uxcam.UXCam;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.settings.gui.PointTypesActivity;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;
import java.util.Locale;
import android.os.Build;
import com.crashlytics.android.answers.LevelEndEvent;
import java.util.HashMap;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;
import main.java.com.usefulsoft.radardetector.sound.CallReceiver;
import android.content.pm.PackageManager;
import main.java.com.usefulsoft.radardetector.server.AddPoint;
import main.java.com.usefulsoft.radardetector.server.MergePoint;
import main.java.com.usefulsoft.radardetector.server.Server;

/**
 * Each logger builds a JSON property set for trackEvent and, in some methods, a Bundle with
 * English keys for Firebase. A JSONException only stops the filling at that point and is logged;
 * the event is still sent with whatever properties were added before it.
 */
// Builds analytics event payloads for audio settings, referrals, activation, support,
// quick start and trip completion, and passes them to the trackers.
/**
 * Sends analytics events to AmplitudeTracker, with JSON properties under the keys given here. Some
 * methods also send a Firebase event whose Bundle holds the same values under ASCII keys. A
 * JSONException is only logged, and the event is still sent with whatever properties were added
 * before the failure.
 */
/**
 * A helper for Amplitude analytics.
 */
public class AnalyticsHelper {

    /**
     * Tag passed to every AppLogger call in this class. It is public, static and not final, so any
     * code can reassign it and change the tag of later log lines.
     */
    public static String logTag = "AnalyticsHelper";

    /**
     * The plain promo loggers from here on send a fixed event name through trackEvent(String), so
     * the event reaches AmplitudeTracker with no properties and no value and is also tagged in
     * UXCam under the same name.
     */
    public static void logPromoScreenSeen() {
        trackEvent("Акция/Экран/Увидел экран");
    }

    public static void logPromoScreenSeenSecondary() {
        trackEvent("Акция/Экран/Увидел экран");
    }

    public static void logPromoDiscountClicked() {
        trackEvent("Акция/Скидка/Нажал кнопку");
    }

    public static void logPromoRatingClicked() {
        trackEvent("Акция/Рейтинг/Нажал кнопку");
    }

    public static void logPromoSharingClicked() {
        trackEvent("Акция/Шаринг/Нажал кнопку");
    }

    public static void logSaleShown() {
        trackEvent("Акция/Скидка/Увидел кнопку");
    }

    public static void logRateShown() {
        trackEvent("Акция/Рейтинг/Увидел кнопку");
    }

    public static void logShareShown() {
        trackEvent("Акция/Шаринг/Увидел кнопку");
    }

    public static void logPromoPushTimerFired() {
        trackEvent("Акция/Пуш/Сработал таймер");
    }

    public static void logPromoPushScheduledForStop() {
        trackEvent("Акция/Пуш/Установлен на остановку");
    }

    public static void logPromoPushShownAtStop() {
        trackEvent("Акция/Пуш/Показан при на остановке");
    }

    public static void logPromoPushNotShown() {
        trackEvent("Акция/Пуш/Не показан");
    }

    public static void logSupportRequestSent() {
        trackEvent("Поддержка/Отправлено обращение");
    }

    public static void logPremiumDaysLeftNegative() {
        trackEvent("Ошибка/Премиум/Число оставшихся дней ушло в минус");
    }

    /**
     * Unlike its neighbours, this goes through trackScreen, so it becomes a Google Analytics
     * screen view on the app tracker and does not reach AmplitudeTracker or the UXCam tag.
     */
    public static void logVolumeDialogShown() {
        trackScreen("Диалог повышения громкомкости/Показан");
    }

    public static void logVolumeDialogAddClicked() {
        trackEvent("Диалог повышения громкомкости/Нажал Добавить");
    }

    public static void logVolumeDialogDontOfferClicked() {
        trackEvent("Диалог повышения громкомкости/Нажал Больше не предлагать");
    }

    public static void logVolumeAddedWithKey() {
        trackEvent("Диалог повышения громкомкости/Добавил клавишей");
    }

    /**
     * Sent after each volume check, whether or not the dialog was shown.
     */
    public static void logVolumeChecked() {
        trackEvent("Радар/Звук/Проверена громкость");
    }

    public static void logRideStatisticsDialogShown() {
        trackEvent("Диалог статистики поездки/Показан");
    }

    public static void logXiaomiBackgroundDialogSeen() {
        // The three MIUI values are read on every call, with no check that the device runs MIUI,
        // unlike trackOverlayPermissionOpenClicked and logMiuiPermissions, which read them only
        // when their miui flag is true.
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("MIUI version name", MiuiInfo.getVersionName());
            eventProperties.put("MIUI version code", MiuiInfo.getVersionCode());
            eventProperties.put("MIUI internal storage", MiuiInfo.getInternalStorage());
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Радар/Диалог Работа в фоне на Xiaomi/Увидел", eventProperties);
    }

    public static void logVoiceWarningDialogOpened() {
        trackEvent("Настройки/Звук/Предупреждать голосом/Открыл диалог");
    }

    public static void logVideoDurationDialogOpened() {
        trackEvent("Настройки/Видео/Открыт диалог длительности записи");
    }

    public static void logOsagoApplyClicked() {
        trackEvent("ОСАГО/Главная/Нажал Оформить");
    }

    public static void logReferralTermsOpened() {
        trackEvent("Рефералка/Условия/Открыт экран");
    }

    public static void logFacebookGroupOpened() {
        trackEvent("Аккаунт/Главная/Переход в группу Fb");
    }

    public static void logStartKaskoOpenedFromAccount() {
        trackEvent("Аккаунт/Главная/Переход к приложению СтартКАСКО");
    }

    public static void logInsuranceScreenOpened() {
        trackEvent("Страховка/Открыт экран");
    }

    public static void logStartKaskoOpenedFromInsurance() {
        trackEvent("Страховка/Переход к приложению СтартКАСКО");
    }

    /**
     * Returns the display name for the stored voice index by indexing the voices string array. The
     * reset is written back through IntPref.set, so later reads also see 0. Example: with three
     * names and a stored 5, the preference becomes 0 and the first name is returned.
     */
    public static String getVoiceName(Context context, SettingsPreferences settings) {
        String[] voiceValues = context.getResources().getStringArray(R.array.voices);
        IntPref voiceValueIntPref = settings.getVoice();
        // an out-of-range stored index is reset to the first voice
        if (voiceValueIntPref.get() >= voiceValues.length)
            voiceValueIntPref.set(0);
        return voiceValues[voiceValueIntPref.get()];
    }

    /**
     * Maps a point's direction type to the label used in the direction property of both the JSON
     * and the Bundle. A value not listed falls to default and yields an empty string, unlike
     * getStatusName and getPointTypeName, which throw.
     */
    private static String getDirectionName(RadarPoint.DirectionType directionType) {
        String directionTypeName = "";
        switch (directionType) {
            case Any:
                directionTypeName = "Во все стороны";
                break;
            case Front:
                directionTypeName = "Вперёд";
                break;
            case Back:
                directionTypeName = "Назад";
                break;
            case FrontAndBack:
                directionTypeName = "Вперёд и назад";
                break;
            default:
                break;
        }
        return directionTypeName;
    }

    /**
     * Maps a TrackingStatus to the label used in property values and, through sendInitStatus, in
     * event names. Any other constant throws IllegalStateException, which is not a JSONException
     * and so escapes the callers' catch blocks before anything is sent. A null status throws
     * NullPointerException at the switch.
     */
    private static String getStatusName(TrackingStatus status) {
        String statusName;
        switch (status) {
            case Start:
                statusName = "Начали";
                break;
            case UseNetwork:
                statusName = "Используем сеть";
                break;
            case UseGps:
                statusName = "Используем GPS";
                break;
            case LostGps:
                statusName = "Потеряли GPS";
                break;
            case Stop:
                statusName = "Остановились";
                break;
            default:
                throw new IllegalStateException("Unknown status = " + status.name());
        }
        return statusName;
    }

    /**
     * Public mapping from PointType to the label used by the ride-start type list, point edits,
     * warnings, point additions and type choices. An unlisted constant is logged and then thrown
     * as IllegalStateException; callers only catch JSONException, so the whole logging call aborts
     * before its events are sent.
     */
    public static String getPointTypeName(PointType pointType) {
        String pointTypeName;
        switch (pointType) {
            case Camera:
                pointTypeName = "Камера";
                break;
            case AllRules:
                pointTypeName = "ПДД";
                break;
            case PublicTransport:
                pointTypeName = "Полоса";
                break;
            case RoadSide:
                pointTypeName = "Обочина";
                break;
            case Line:
                pointTypeName = "Разметка";
                break;
            case Tunnel:
                pointTypeName = "Тоннель";
                break;
            case Surveillance:
                pointTypeName = "Наблюдение";
                break;
            case Fake:
                pointTypeName = "Муляж";
                break;
            case Paid:
                pointTypeName = "Платон";
                break;
            case Police:
                pointTypeName = "Пост";
                break;
            case StopLine:
                // The label holds an en dash written as a Unicode escape; logLowStorage and
                // trackVideoStorageSelected write the same character in their SD card labels.
                pointTypeName = "Стоп\u2013линия";
                break;
            case Pair:
                pointTypeName = "Парная";
                break;
            case PairBegin:
                pointTypeName = "Парная начало";
                break;
            case PairEnd:
                pointTypeName = "Парная конец";
                break;
            case Ambush:
                pointTypeName = "Засада";
                break;
            case Danger:
                pointTypeName = "Опасность";
                break;
            case BadRoad:
                pointTypeName = "Плохая дорога";
                break;
            case RoadWorks:
                pointTypeName = "Работы";
                break;
            case Accident:
                pointTypeName = "ДТП";
                break;
            case Crosswalk:
                pointTypeName = "Переход";
                break;
            default:
                AppLogger.logError(logTag, "Unknown point type");
                throw new IllegalStateException("Unknown point type");
        }
        return pointTypeName;
    }

    /**
     * sendNoInternetDialog sends this same event name with one more path segment appended, so the
     * two events group under one prefix.
     */
    public static void logDatabaseUpdateNoInternet() {
        trackEvent("Диалог Выключен интернет при обновлении базы");
    }

    /**
     * Only 0 maps to the kilometre label; every other value, including negative ones, is reported
     * as miles.
     */
    public static void logUnitsChanged(int val) {
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Значение", val == 0 ? "Километры" : "Мили");
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Настройки/Единицы/Изменил", eventProperties);
    }

    /**
     * The old and new thresholds are properties, and the new one is also the event value, so 20
     * changed to 30 gives properties 20 and 30 and value 30.
     */
    public static void logSpeedChange(int oldVal, int newVal) {
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Старое, км/ч", oldVal);
            eventProperties.put("Новое, км/ч", newVal);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Настройки/Сигнализировать о превышении/Изменил", Long.valueOf(newVal), eventProperties);
    }

    /**
     * Parameters come new width and height first, then the old pair, but the properties are
     * written old then new. Each pair is joined as width_height, so 3 by 2 becomes 3_2. After the
     * tracker event, the new size alone is also sent through AnalyticsClient.
     */
    public static void logBlockSizeChange(int newW, int newH, int oldW, int oldH) {
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Было", oldW + "_" + oldH);
            eventProperties.put("Стало", newW + "_" + newH);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Радар/Засады/Изменены размеры блока", eventProperties);

        // This second send uses EventBuilder.put rather than set, which the ride-start and
        // activation user properties use, and carries only the new size.
        AnalyticsClient.getInstance().send(new EventBuilder()
                .put("Коэффициенты онлайн блока, широта_долгота", newW + "_" + newH));
    }

    /**
     * The rating is added before the shared rating-prompt fields, so if putEconomyFields throws
     * partway the rating is still in the event.
     */
    public static void logRatingGiven(int value, int callNum, long intervalDays, String premStatus,
                                      RideStatisticsPrefs stats, int hourOfDay, String atTheEnd) {
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Оценка", value);
            putEconomyFields(callNum, intervalDays, premStatus, stats, hourOfDay, atTheEnd, eventProperties);

        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Оценка/Поставлена", eventProperties);
    }

    /**
     * Same property set as logRatingGiven, without the rating itself.
     */
    public static void logRatingDialogShown(int callNum, long intervalDays, String premStatus,
                                            RideStatisticsPrefs stats, int hourOfDay, String atTheEnd) {
        JSONObject eventProperties = new JSONObject();
        try {
            putEconomyFields(callNum, intervalDays, premStatus, stats, hourOfDay, atTheEnd, eventProperties);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Оценка/Диалог оценки/Показан", eventProperties);
    }

    /**
     * Fills the properties shared by the rating-prompt events: prompt number, days since the
     * previous prompt, when it is asked and premium status, then the savings from an Economy built
     * on stats, then ride totals and the hour of day. stats must be non-null and its distance and
     * duration must hold values, because both Longs are unboxed in arithmetic.
     */
    private static void putEconomyFields(int callNum, long intervalDays, String premStatus, RideStatisticsPrefs stats,
                                         int hourOfDay, String atTheEnd, JSONObject eventProperties) throws JSONException {
        eventProperties.put("Просьба номер", callNum);
        eventProperties.put("Дней с прошлой просьбы", intervalDays);
        eventProperties.put("Когда просим", atTheEnd);
        eventProperties.put("Премиум", premStatus);

        Economy e = new Economy(stats);
        // The bundle is null, so addEconomyFields writes only to the JSON; an empty Economy adds
        // nothing here and the ride totals below still follow.
        AnalyticsHelper.addEconomyFields(e, eventProperties, null);

        eventProperties.put("Предупреждений", stats.getAlerts().get());
        eventProperties.put("Превышений", stats.getSpeedExceeds().get());
        final Long distInM = stats.getDistanceInMeters().get();
        final Long durMin = stats.getDurationInMinutes().get();
        // meters per minute to km/h
        eventProperties.put("Средняя скорость, км/ч", (int) (distInM * 0.06f / durMin));
        // Integer division truncates, so 12500 m is reported as 12 km and anything under 1000 m as
        // 0.
        eventProperties.put("Расстояние, км", distInM / 1000);
        eventProperties.put("Длительность, мин", durMin);
        eventProperties.put("Час дня", hourOfDay);
    }


    /**
     * The chosen app's package and class are each added only when not blank, so a share without a
     * chosen target carries just the file count.
     */
    public static void logFileShared(int size, String packageName, String className) {
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Число файлов", size);
            if (!StringUtils2.isBlank(packageName))
                eventProperties.put("Выбрано приложение, package", packageName);
            if (!StringUtils2.isBlank(className))
                eventProperties.put("Выбрано приложение, class", className);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Видео/Список/Нажал Поделиться", eventProperties);
    }

    /**
     * The property holds whole hours from a RideDuration built on detectedMillis, while the event
     * value is detectedMillis itself, unconverted.
     */
    public static void logBluetoothDetected(long detectedMillis) {
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Время с первого запуска, ч.", new RideDuration(detectedMillis).getHours());
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Активация/Пуш/Обнаружен Bluetooth авто", Long.valueOf(detectedMillis), eventProperties);
    }

    /**
     * Sends an empty JSON object through trackEventWithJson; the result is the same
     * AmplitudeTracker call with no properties plus the UXCam tag that trackEvent(String) gives.
     */
    public static void logRadarInitStart(Context context) {
        trackEventWithJson("Радар/Инициализация/Экран начните поездку", new JSONObject());
    }

    /**
     * The volume percentage is both a property and the event value, and the current audio route
     * and sound settings from addAudioSettings follow it.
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
     * When the volume did not change, nothing is filled and the event goes out with an empty
     * object; the event value is always newVolume. Example: 40 to 55 adds old 40, new 55 and a
     * difference of 15, plus the audio settings.
     */
    public static void logVolumeChange(Context context, int prevVolume, int newVolume){
        JSONObject event = new JSONObject();
        if(prevVolume != newVolume){
            try {
                event.put("Старое, %", prevVolume);
                event.put("Новое, %", newVolume);
                event.put("Разница, %", newVolume - prevVolume);
                addAudioSettings(context, event);
            } catch (JSONException e) {
                AppLogger.error(logTag, "Amplitude JSON", e);
            }
        }
        trackEvent("Настройки/Звук/Громкость/Изменил и проверил", Long.valueOf(newVolume), event);
    }

    /**
     * -1000 marks a zone's speeding as absent. Each zone's figure is added only when it differs
     * from -1000, and the difference only when both do. Example: 25 in the warning zone and 10 in
     * the control zone add 25, 10 and 15 to both the JSON and the Bundle.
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
                event.put("Разница превышений, км/ч", alertZoneSpeeding - controlZoneSpeeding);
                fbundle.putInt("speed_drop", (alertZoneSpeeding - controlZoneSpeeding));
            }

            // Economy fields go into both sinks here because a Bundle is passed; ecnomy must be
            // non-null, since addEconomyFields calls isEmpty on it before any check.
            addEconomyFields(ecnomy, event, fbundle);

        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        // The cast widens to long before subtracting, so the event value is the same difference
        // computed as a long. Without both zone values the event has no value.
        trackSimpleEvent("Радар/Предупреждение/Сбросил скорость", (alertZoneSpeeding != -1000 && controlZoneSpeeding != -1000) ? Long.valueOf((long) alertZoneSpeeding - controlZoneSpeeding) : null, event);

        // The Firebase event is sent even when neither zone had a value; it then carries only the
        // economy keys, or nothing when the economy is empty.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("ride_speed_drop", fbundle);
    }

    /**
     * Collects the ride-start snapshot of settings, power, database state and position. Most
     * values go into the JSON under a label and into the Bundle under an ASCII key, but the point
     * type list, motorcycle flag, premium flag, database age and coordinates go only into the
     * JSON. isCharging is a Boolean unboxed by the ternary and by putBoolean, so null throws
     * NullPointerException, which the JSONException catch does not handle.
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

            // This instance serves quality, duration, preview, voice and background warnings,
            // while the recorder sound and motorcycle flags are read through fresh
            // SettingsPreferences objects; both read the same stored settings.
            SettingsPreferences settings = new SettingsPreferences(context);

            event.put("Запись", (isRecording?"Включена":"Выключена"));
            fbundle.putBoolean("record_enabled", isRecording);
            // Recording details are collected only when recording is on. The camera values come
            // from ServiceLocator2.getCamera(), which is asked twice, once for the sensor
            // orientation and once for the rotation.
            if(isRecording) {
                int quality = settings.getVideoQuality().get();
                event.put("Качество", quality);
                fbundle.putInt("record_quality", quality);

                int duration = settings.getVideoDurationMinutes().get();
                event.put("Длительность, мин.", duration);
                fbundle.putInt("record_duration", duration);

                boolean viewfinder =  settings.recorderPreview().get();
                event.put("Видоискатель", viewfinder?"Включено":"Выключено");
                fbundle.putBoolean("record_viewfinder", viewfinder);

                boolean fixedSize = !new AppPreferences(context).recordFullArea().get();
                event.put("Размер", fixedSize?"Фиксированный":"Вся площадь");
                fbundle.putBoolean("record_fixed_size", fixedSize);

                boolean soundEnabled = new SettingsPreferences(context).recorderSound().get();
                event.put("Запись звука",  soundEnabled);
                fbundle.putBoolean("record_sound", soundEnabled);

                String cameraHardwareLevelString = RecorderUtils.getCameraHardwareLevel(context);
                event.put("Уровень камеры", cameraHardwareLevelString);
                fbundle.putString("record_hardware", cameraHardwareLevelString);

                int extCameraSensorOrientation = ServiceLocator2.getCamera().getSensorOrientation();
                event.put("Ориентация сенсора", extCameraSensorOrientation);
                fbundle.putInt("record_sensor_orientation", extCameraSensorOrientation);

                int extCameraScreenOrientation = ServiceLocator2.getCamera().getRotation();
                event.put("Ориентация экрана", extCameraScreenOrientation);
                fbundle.putInt("record_screen_orientation", extCameraScreenOrientation);

                //Просто посчитать +1 к пользователям записи.
                AnalyticsClient.getInstance().send(new EventBuilder().set("Ездил с видео", true));
            }
            // As in logRideDuration, the charging flag is reported as text in the JSON but as a
            // boolean in the Bundle.
            event.put("Зарядка", (isCharging?"Есть":"Нет"));
            fbundle.putBoolean("power_connected", isCharging);

            // The charge fraction is scaled to whole percent and truncated, so 0.427 becomes 42.
            int chargeLeft = (int)(chargeLeftPercent * 100);
            event.put("Заряд", chargeLeft);
            fbundle.putInt("power_level", chargeLeft);

            event.put("Дистанция", alertDistance);
            fbundle.putString("alert_distance", alertDistance);

            event.put("Превышение, км/ч", alertSpeeding);
            fbundle.putInt("alert_speeding", alertSpeeding);

            // Each PointType whose setting is on is listed by label. getPointTypeName throws for
            // an unlisted type, and that IllegalStateException leaves this method before any event
            // is sent. An enabled Paid type also sets a user property through AnalyticsClient.
            List<String> types = new ArrayList<>();
            for (PointType pt : PointType.values()) {
                if(PointTypesActivity.getSetting(context, pt).get()){
                    types.add(getPointTypeName(pt));
                    if(pt == PointType.Paid){
                        AnalyticsClient.getInstance().send(new EventBuilder().set("Ездил с Платоном", true));
                    }
                }
            }
            event.put("Типы", types);

            boolean motoMode = new SettingsPreferences(context).getMoto().get();
            if(motoMode) {
                AnalyticsClient.getInstance().send(new EventBuilder().set("Ездил с мото", true));
            }

            event.put("Мото", motoMode);

            // Premium is reported as text in the JSON and is not put in the Bundle;
            // logRideDuration sends it as a boolean to both.
            event.put("Премиум", (isPremium?"Есть":"Нет"));

            if(isPremium) { //просто посчитать +1 к пользователям премиума.
                AnalyticsClient.getInstance().send(new EventBuilder().set("Ездил с премиумом", true));
            }

            // Without premium the voice is reported as off whatever is stored; with premium,
            // getVoiceName may also reset an out-of-range stored index to 0 as a side effect of
            // logging.
            String voicePrefsAsString = (isPremium)?getVoiceName(context, settings):"Выключено";
            event.put("Предупреждать голосом", voicePrefsAsString);

            addAudioSettings(context, event);
            fbundle.putString("alert_voice", voicePrefsAsString);

            // Background warnings count only with premium, so a stored true on a non-premium
            // account is reported as false in both sinks.
            boolean backgroundAllowed = isPremium && settings.getBackgroundWarnings().get();
            event.put("Предупреждения в фоне",  backgroundAllowed);
            fbundle.putBoolean("alert_background", backgroundAllowed);

            String uiType = getScreenName(screenType);
            event.put("Интерфейс", uiType);
            fbundle.putString("ui", uiType);

            // The optional strings, view name here and quick launch type and launch placement
            // below, are added only when not blank, and then in both sinks.
            if (StringUtils2.isBlank(viewName) == false) {
                event.put("Экран", viewName);
                fbundle.putString("screen", viewName);
            }

            event.put("Объектов в базе", basePoints);
            // A base date of 0 means none is stored, so the days since the base date are skipped
            // rather than counted from the epoch.
            if(preferences.pointsBaseDate().get() != 0L){
                RideDuration baseDuration = new RideDuration(preferences.pointsBaseDate().get(), Clock.now().getMillis());
                event.put("С даты базы, дней", baseDuration.getDays());
            }
            // The minutes since the last failed update are added only when the base date is later
            // than the stored failure time, that is, when the failure is older than the current
            // base.
            if(preferences.pointsBaseDate().get() > preferences.syncErrorTime().get()){
                RideDuration pointsUpdateDuration = new RideDuration(preferences.syncErrorTime().get(), Clock.now().getMillis());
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

            // Only a true flag is recorded; when false, the key is absent in both sinks rather
            // than set to false.
            if(isAndroidAuto){
                event.put("Авто UI", true);
                fbundle.putBoolean("car_ui_mode", true);
            }

            // The detector's last position may be null, for example before any fix; then both
            // coordinates are left out.
            PositionInfo ip = ServiceLocator2.getDetector().getLastPosition();
            if(ip != null){
                event.put("Широта", ip.getLatitude());
                event.put("Долгота", ip.getLongitude());
            }

        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        // The ride start is sent to four sinks in turn: trackEvent, an Answers level start named
        // "Поездка", Firebase "ride_start" and the Facebook app events logger.
        trackEvent("Поездка/Начали", 0L, event);

        // A Crashlytics Answers level start under a fixed ride label; sendTripFinished later logs
        // a LevelEndEvent under its own level name.
        LevelStartEvent event1 = new LevelStartEvent();
        event1.putLevelName("Поездка");
        Answers.getInstance().logLevelStart(event1);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("ride_start", fbundle);
        AppEventsLogger.newLogger(context).logEvent("ride_start");
    }

    /**
     * Snapshots recording settings and storage state when the low-storage dialog is reached. The
     * stored storage location must be non-null, because startsWith is called on it outside any
     * null check.
     */
    public static void logLowStorage(Context context, String from){
        SettingsPreferences settings = new SettingsPreferences(context);

        JSONObject event = new JSONObject();
        try {
            event.put("Качество", settings.getVideoQuality().get());
            event.put("Длительность, мин.", settings.getVideoDurationMinutes().get());

            // -1 stands for no limit and is shown as a text label; any other limit n is shown as n
            // followed by a gigabyte suffix, so 8 becomes 8 with that suffix.
            Integer limitGb = settings.recorderStorageLimit().get();
            event.put("Лимит", limitGb == -1 ? "Без ограничений" : (limitGb + " Гб"));
            // Both space figures are integer-divided by 1024 twice, so 3,670,016 becomes 3 and
            // anything below 1,048,576 becomes 0.
            event.put("Свободно", RecorderUtils.getAvailableRecordingSpace() / 1024 / 1024);
            event.put("Необходимо", RecorderUtils.getRequiredFreeSpace(context) / 1024 / 1024);

            java.lang.String dir = settings.recorderStorageLocation().get();
            event.put("Папка", dir);
            event.put("Из", from);

            // A folder whose path starts with the external storage directory path is labelled as
            // internal storage; any other folder is labelled as an SD card.
            String storage = dir.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())
                    ? "Внутреннее"
                    : "SD–карта";
            event.put("Хранилище", storage);

            // accumulate stores the first entry as a plain string and turns the key into an array
            // from the second entry on, so one storage gives a string, two give an array, and none
            // leaves the key out.
            List<StorageInfo2> storageInfos = RecorderUtils.listStorageInfos(context, true);
            for (StorageInfo2 si : storageInfos) {
                event.accumulate("Доступные хранилища", si.toString());
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        // from travels both as the From label and inside the JSON; there is no event value, and
        // true is passed as the final flag.
        trackEventFull("Диалог Недостаточно места", from, null, event, true);
    }

    /**
     * Reports a ride milestone named by durationTag. The 3-minute tag goes to AmplitudeTracker
     * through trackEventWithParams only, without the UXCam tag and without Firebase; any other tag
     * goes through trackEvent and then to Firebase under an ASCII name. durationTag and
     * baseDuration must be non-null, since equals and getDays are called on them.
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

            // isCharging is unboxed by this ternary, so a null Boolean throws NullPointerException
            // here, which the JSONException catch does not handle.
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

        if(durationTag.equals("Поездка/3 минуты")){
            trackEventWithParams(durationTag, 0L, event);
        }
        else{
            trackEvent(durationTag, 0L, event);

            // The Firebase name is ride_ plus a suffix chosen from the tag: the 1-hour tag gives
            // ride_1h, and a tag not listed gives ride_unknown rather than failing.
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

    /**
     * Only sets a once-only user property named after the product through AnalyticsClient; no
     * tracker or Firebase event is sent.
     */
    public static void logTrialUsed(Context context, String productName, String from){
        AnalyticsClient.getInstance().send(new EventBuilder().setOnce("Попробовал " + productName, true));
    }

    /**
     * Both country codes go into both sinks, while the source goes only into the JSON. Afterwards
     * the Firebase user property country is set to newCode, replacing any earlier value.
     */
    public static void logCountryChange(Context context, String prevCode, String newCode, String from){
        JSONObject event = new JSONObject();
        Bundle fbundle = new Bundle();

        try {
            event.put("Код старой страны", prevCode);
            fbundle.putString("old", prevCode);
            event.put("Код новой страны", newCode);
            fbundle.putString("new", newCode);
            event.put("Источник", from);
        }
        catch(JSONException err){
            AppLogger.error(logTag, "Amplitude JSON", err);
        }

        trackEventWithJson("Смена страны", event);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("country_change", fbundle);
        firebaseAnalytics.setUserProperty("country", newCode);
    }

    /**
     * Reports the pending sound queue: audio settings, the queue size and each queued resource's
     * entry name under one key, which becomes an array from the second entry on. Each element must
     * be a valid resource id, since getResourceEntryName throws Resources.NotFoundException, which
     * is not caught here. get(i) on a LinkedList walks from an end, so the loop cost grows with
     * the square of the queue length.
     */
    public static void logSoundQueueFull(Context context, final LinkedList<Integer> fileQueue){
        JSONObject event = new JSONObject();
        try {
            addAudioSettings(context, event);
            event.accumulate("Размер очереди", fileQueue.size());

            Resources res = context.getResources();
            for(int i = 0; i < fileQueue.size(); i++){
                String resourceEntryName = res.getResourceEntryName(fileQueue.get(i));
                event.accumulate("Очередь", resourceEntryName);
            }
        } catch(JSONException err){
            AppLogger.error(logTag, "Amplitude JSON", err);
        }

        trackEventWithJson("Радар/Звук/Очередь переполнена", event);
    }

    /**
     * putRideReportDetails adds nothing for a null ride and only logs, so the event is then sent
     * with empty properties.
     */
    public static void logRideReportShop(Context context, RideReport ride){
        JSONObject event = new JSONObject();

        try {
            putRideReportDetails(event, ride);
        } catch (JSONException err) {
            AppLogger.error(logTag, "Amplitude JSON", err);
        }

        trackEventWithJson("Реклама Штрафов/Результаты поездки/Перешли в Магазин", event);
    }

    /**
     * The country is put before the report details, so it survives even if filling the report
     * fails partway.
     */
    public static void trackRideResultsOpened(Context context, RideReport rideReport, String county) {
        String event = "Шаринг/Результаты поездки/Открыли диалог";

        JSONObject values = new JSONObject();
        try {
            values.put("Страна", county);
            putRideReportDetails(values, rideReport);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson(event, values);
    }

    /**
     * allRides picks between the all-rides and last-ride screen labels; the country and report
     * details follow.
     */
    public static void trackStatisticsOpened(Context context, RideReport rideReport, String county, boolean allRides) {
        String event = "Шаринг/Статистика/Открыли диалог";

        JSONObject values = new JSONObject();
        try {
            values.put("Страна", county);
            values.put("Экран", allRides ? "Все поездки" : " Последняя поездка");
            putRideReportDetails(values, rideReport);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson(event, values);
    }

    /**
     * The before and after values of type and speed limit are recorded only when they differ, so
     * an edit that changes neither carries just the send flag, id, status, suffix and device id.
     * Both types must be listed in getPointTypeName when they differ. The tracker gets value 0 and
     * Firebase gets the bare event with no parameters.
     */
    public static void trackPointEdited(Context context, PointType beforeType, PointType afterType, int speedBefore, int speedAfter,
                                        long id, boolean send, String status, String deviceId, String suffix) {
        String event = "Объект/Редактирование/Отредактировал";

        JSONObject values = new JSONObject();
        try {
            if (beforeType != afterType) {
                values.put("Тип был", getPointTypeName(beforeType));
                values.put("Тип стал", getPointTypeName(afterType));
            }
            if (speedBefore != speedAfter) {
                values.put("Ограничение было, км/ч", speedBefore);
                values.put("Ограничение стало, км/ч", speedAfter);
            }
            values.put("Отправил", send);
            values.put("Id", id);
            values.put("Статус", status);
            values.put("Суффикс", suffix);
            values.put("Id устройства", deviceId);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEvent(event, 0l, values);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("ride_point_edit", null);
    }

    /**
     * Builds the warning event from the point details, the ride status, the user's threshold and
     * the speeding amounts. Here Firebase is sent before the tracker, the reverse of
     * trackPointConfirmed. warning and warning.point must be non-null.
     */
    public static void trackSpeedingAlertShown(Context context, Warning warning, int userSpeedLimit, AppScreen screen, RideReport rideReport) {
        String event = "Радар/Предупреждение/Показано";

        JSONObject values = new JSONObject();
        Bundle eventYandexValues = new Bundle();
        try {
            fillPointParams(context, warning, values, eventYandexValues);

            putRideStatus(rideReport, values);

            values.put("Настройка порога, км/ч", userSpeedLimit);
            // The speeding amounts are computed only when the point has a non-zero limit. Example:
            // speed 87 at a limit of 60 with a threshold of 10 gives 27 over the limit and 17 over
            // the threshold; both are truncated to long and are negative when below.
            if (warning.point.speed != 0) {
                float speeding = warning.speed - warning.point.speed;
                float speedingOverUserLimit = warning.speed - warning.point.speed - userSpeedLimit;
                values.put("Превышение, км/ч", (long) speeding);
                eventYandexValues.putLong("speeding", (long) speeding);
                values.put("Превышение порога, км/ч", (long) speedingOverUserLimit);
                eventYandexValues.putLong("speeding_over_user_limit", (long) speedingOverUserLimit);
            }

            values.put("Интерфейс", getScreenName(screen));

            // The finished property set is written to the verbose log before sending, which helps
            // compare it with what the trackers receive.
            AppLogger.verbose(logTag, values.toString());
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("ride_alert", eventYandexValues);

        trackEvent(event, 0l, values);
    }

    /**
     * Same point details and ride status as the warning event, plus the screen name; the tracker
     * gets value 0 and Firebase receives the Bundle filled by fillPointParams.
     */
    public static void trackPointConfirmed(Context context, Warning warning, RideReport rideReport, String screen) {
        String event = "Объект/Подтверждение/Сделал";

        JSONObject values = new JSONObject();
        Bundle eventYandexValues = new Bundle();
        try {
            fillPointParams(context, warning, values, eventYandexValues);

            putRideStatus(rideReport, values);

            values.put("Экран", screen);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEvent(event, 0l, values);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("ride_point_confirm", eventYandexValues);
    }

    // Fills both the Amplitude JSON and the Firebase bundle with the warned point's details
    private static void fillPointParams(Context context, Warning warning, JSONObject values, Bundle eventYandexValues) throws JSONException {
        values.put("Id", warning.point.id);
        // getPointTypeName and getSourceName throw IllegalStateException for unlisted values,
        // which escapes the callers' JSONException catches and stops their events.
        String type = getPointTypeName(warning.getType());
        values.put("Тип", type);
        eventYandexValues.putString("type", type);
        String source = getSourceName(warning.point.source);
        values.put("Источник", source);
        eventYandexValues.putString("source", source);
        String direction = getDirectionName(warning.point.dirType);
        values.put("Направление", direction);
        eventYandexValues.putString("direction_type", direction);
        values.put("Широта", warning.point.latitude);
        values.put("Долгота", warning.point.longitude);
        values.put("Дистанция до объекта, м", warning.distance);
        values.put("Дистанция объекта, м", warning.point.distance);
        values.put("Дистанция луча, м", warning.maxDistance);
        // The percent is reported inverted, so a warning percent of 30 becomes 70.
        values.put("Дистанция до объекта, % от всей", 100 - warning.percent);
        values.put("Ограничение, км/ч", warning.point.speed);
        eventYandexValues.putInt("speed_limit", warning.point.speed);
        values.put("Скорость, км/ч", warning.speed);
        eventYandexValues.putInt("speed", warning.speed);

        // The audio settings and voice use go only into the JSON; the Bundle keeps just type,
        // source, direction, speed limit and speed.
        addAudioSettings(context, values);

        // canPlayAlert is asked with the same volume setting that was just recorded, so both
        // properties describe one reading.
        Integer voice =  ServiceLocator2.getAlerts().getVolumeSetting(context);
        values.put("Голос", voice);
        values.put("Использовать голос", ServiceLocator2.getAlerts().canPlayAlert(context, voice));
    }

    /**
     * Records the insurance end date in three places: the tracker event, AnalyticsClient user
     * properties with the printed date and its timestamp, and Firebase, where it is both an event
     * and the osago_end user property.
     */
    public static void trackOsagoEnd(Context context, Clock dateEnd) {
        String event = "ОСАГО/Главная/Указана дата окончания";

        // The day is unpadded and the month padded to two digits, so day 5 of month 3 prints as
        // 5.03 followed by the year; Locale.ENGLISH keeps the digits ASCII.
        String dateEndPrint = String.format(Locale.ENGLISH, "%d.%02d.%d",
                dateEnd.getDay(),
                dateEnd.getMonth(),
                dateEnd.getYear());

        Clock now = Clock.now();
        // The RideDuration runs from now to the end date; its days supply both the days property
        // and the Firebase duration_days parameter.
        RideDuration diff = new RideDuration(now, dateEnd);
        long durationDays = diff.getDays();

        JSONObject values = new JSONObject();
        try {
            values.put("Дата окончания", dateEndPrint);
            values.put("Дата окончания, timestamp", dateEnd.getMillis());
            values.put("С даты установки, дней", durationDays);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson(event, values);

        AnalyticsClient analyticsClient = AnalyticsClient.getInstance();
        analyticsClient.send(new EventBuilder()
                .set("ОСАГО заканчивается", dateEndPrint)
                .set("ОСАГО заканчивается, timestamp", dateEnd.getMillis())
        );

        Bundle bundle = new Bundle();
        bundle.putLong("duration_days", durationDays);
        bundle.putLong("end_timestamp", dateEnd.getMillis());
        bundle.putString("end_date", dateEndPrint);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("osago_end", bundle);
        firebaseAnalytics.setUserProperty("osago_end", dateEndPrint);
    }

    /**
     * Reports the outcome of a points database sync. internetPoints is read only when status has
     * an error, so a caller may pass null for a successful sync; status, test, rideDuration and
     * the stored preferences are read unconditionally.
     */
    public static void trackDatabaseUpdated(Context context, RideDuration rideDuration, long rideMinutes, String county, int countPoint,
                                            int error, LocationTracker2.BaseTest test, PointStorage.SyncResult status, String type, boolean isFirstApp,
                                            InternetPoints internetPoints) {
        String event = "Радар/База/";

        JSONObject values = new JSONObject();
        try {
            AppPreferences appPreferences = new AppPreferences(context);

            values.put("Центр базы, широта", appPreferences.getBaseLatitude().get());
            values.put("Центр базы, долгота", appPreferences.getBaseLongitude().get());
            values.put("Дата базы", formatDate(appPreferences.pointsBaseDate().get()));
            values.put("Дата последней ошибки обновления", formatDate(appPreferences.syncErrorTime().get()));

            // The offered base's centre, date, key and country count are added only on error, next
            // to the current base's values written above.
            if (status.hasError()) {
                values.put("Центр предлагаемой базы, широта", internetPoints.latitude);
                values.put("Центр предлагаемой базы, долгота", internetPoints.longitude);
                values.put("Дата предлагаемой базы", formatDate(internetPoints.baseDate));
                values.put("Ключ предлагаемой базы", internetPoints.build);
                values.put("Камер в текущей стране", internetPoints.countryPoints);
            }

            values.put("Оффлайн", isFirstApp);
            values.put("Источник", type);
            values.put("Страна", county);
            values.put("Объектов", countPoint);
            values.put("Время обновления, с.", rideDuration.getSeconds());
            // The hours since the last sync are omitted both when there is no last sync and when
            // it is 0 hours.
            if (status.getLastSync() != null && status.getLastSync().getHours() != 0)
                values.put("Время с последнего обновления, ч.", status.getLastSync().getHours());
            values.put("Время с начала поездки, мин.", rideMinutes);

            values.put("Попытка загрузки", error);
            values.put("Тестовый объект", test.getStatus());
            if (test.getLatitude() != null)
                values.put("Тестовый объект, широта", test.getLatitude());
            if (test.getLongitude() != null)
                values.put("Тестовый объект, долгота", test.getLongitude());

            // Each sync counter is written only when non-zero, and the inserted count only when it
            // differs from countPoint, so 498 saved out of 500 adds 498 while 500 out of 500 adds
            // nothing.
            if (status.getFailedCount() != 0) {
                values.put("Не удалось сохранить объектов", status.getFailedCount());
            }
            if (status.getMergedCount() != 0) {
                values.put("Наложено пользовательских изменений", status.getMergedCount());
            }
            if (status.getDeletedCount() != 0) {
                values.put("Удалено временных объектов", status.getDeletedCount());
            }
            if (status.getInsertedCount() != countPoint) {
                values.put("Успешных сохранений", status.getInsertedCount());
            }

            values.put("Ключ", appPreferences.storageKey().get());

        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        // The suffix is chosen by the same hasError check that decided whether the
        // proposed-base fields were added.
        event += status.hasError() ? "Не обновлена" : "Обновлена";

        trackEventWithJson(event, values);
    }

    /**
     * The minutes without signal are both a property and the event value; coordinates and speed
     * are added only when a position is given. Firebase receives the bare event with no
     * parameters.
     */
    public static void trackGpsFound(Context context, RideDuration rideDuration, PositionInfo locationStorage) {
        String event = "Радар/Местоположение/Нашли GPS в поездке";

        long loseTime = rideDuration.getMinutes();

        JSONObject values = new JSONObject();
        try {
            values.put("Длительность потери, мин.", loseTime);

            if (locationStorage != null) {
                values.put("Широта", locationStorage.getLatitude());
                values.put("Долгота", locationStorage.getLongitude());
                // The long cast drops the fraction of the speed, so 13.8 becomes 13.
                values.put("Скорость", (long) locationStorage.getSpeed());
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEvent(event, loseTime, values);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("ride_gps_found", null);
    }

    /**
     * The minutes from rideDuration are stored under the ride-duration property and are also the
     * event value; position details follow only when a position is given.
     */
    public static void trackGpsLost(Context context, RideDuration rideDuration, PositionInfo locationStorage, long locationBefore) {
        String event = "Радар/Местоположение/Потеряли GPS в поездке";

        long loseTime = rideDuration.getMinutes();

        JSONObject values = new JSONObject();
        try {
            values.put("Длительность поездки, мин.", loseTime);

            if (locationStorage != null) {
                values.put("Широта последнего местоположения", locationStorage.getLatitude());
                values.put("Долгота последнего местоположения", locationStorage.getLongitude());
                // locationBefore is a millisecond timestamp; the seconds from it to now are
                // reported as the age of the last position.
                values.put("Время с последнего местоположения, с.",
                        new RideDuration(locationBefore, Clock.now().getMillis()).getSeconds());
                values.put("Скорость для последнего местоположения", (long) locationStorage.getSpeed());
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEvent(event, loseTime, values);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("ride_gps_lost", null);
    }

    /**
     * The track helpers from here on pass the event to AmplitudeTracker and then call
     * logEmptyEvent, except trackEventWithParams, which skips the UXCam tag.
     */
    public static void trackEvent(String str) {
        AmplitudeTracker.logEvent(str);
        logEmptyEvent(str);
    }

    public static void trackEventWithValue(String str, Long l) {
        AmplitudeTracker.logEvent(str, l);
        logEmptyEvent(str);
    }

    /**
     * The label travels in a string map under From, not among the JSON properties; no JSON is
     * passed and the final flag is false.
     */
    public static void trackEventWithFrom(String str, String str2, Long l) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("From", str2);
        AmplitudeTracker.logEvent(str, hashMap, l, null, false);
        logEmptyEvent(str);
    }

    /**
     * Like trackEventWithFrom, but also passes JSON properties and lets the caller choose the
     * final flag; every caller shown here passes true.
     */
    private static void trackEventFull(String str, String str2, Long l, JSONObject jSONObject, boolean z) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("From", str2);
        AmplitudeTracker.logEvent(str, hashMap, l, jSONObject, z);
        logEmptyEvent(str);
    }

    /**
     * Passes an empty map and does not call logEmptyEvent, so events sent this way get no UXCam
     * tag; logRideDuration uses it for the 3-minute milestone.
     */
    private static void trackEventWithParams(String str, Long l, JSONObject jSONObject) {
        AmplitudeTracker.logEvent(str, new HashMap(), l, jSONObject, false);
    }

    /**
     * trackEventWithJson and trackEvent(String, JSONObject) make the same two calls, so either can
     * be used.
     */
    public static void trackEventWithJson(String str, JSONObject jSONObject) {
        AmplitudeTracker.logEvent(str, jSONObject);
        logEmptyEvent(str);
    }

    public static void trackEvent(String str, JSONObject jSONObject) {
        AmplitudeTracker.logEvent(str, jSONObject);
        logEmptyEvent(str);
    }

    /**
     * Boxes the primitive value so it reaches the AmplitudeTracker overload that takes a value and
     * JSON; callers pass 0 when there is no meaningful value.
     */
    public static void trackEvent(String str, long l, JSONObject jSONObject) {
        AmplitudeTracker.logEvent(str, Long.valueOf(l), jSONObject);
        logEmptyEvent(str);
    }

    /**
     * Tags the session recording with the event name alone, without properties.
     */
    private static void logEmptyEvent(String str) {
        // A new empty map is passed on each call, so no properties are shared between tags.
        UXCam.addTagWithProperties(str, new HashMap<String, String>());
    }

    /**
     * Sends a Google Analytics screen view, the way AnalyticsActivity does for the app's screens.
     */
    private static void trackScreen(String screenName) {
        // The application context must be a DetectorApplication, or the cast throws
        // ClassCastException before the null check on the tracker.
        DetectorApplication application = (DetectorApplication) DetectorApplication.getContext();
        Tracker tracker = application.getTracker(DetectorApplication.TrackerType.APP_TRACKER);
        if (tracker == null) {
            AppLogger.logError(logTag, "Empty GA tracker");
        } else {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Builds properties and the Answers level end only when rideDuration is not the
     * RideDuration.ZERO object, compared by reference; otherwise the event goes out with empty
     * properties and a null value. The minutes are both the value and a property, and the level
     * counts as a success from 15 minutes up, so 14 minutes logs a failure and 15 a success.
     */
    public static void sendTripFinished(String from, RideDuration rideDuration, Boolean charging, boolean recording, RideReport rideReport, AppScreen currentScreen) {
        Long minutes = null;
        JSONObject jSONObject = new JSONObject();
        if (rideDuration != RideDuration.ZERO) {
            minutes = Long.valueOf(rideDuration.getMinutes());
            LevelEndEvent levelEndEvent = new LevelEndEvent();
            levelEndEvent.putLevelName("Поездка завершена");
            levelEndEvent.putScore(minutes);
            levelEndEvent.putSuccess(rideDuration.getMinutes() >= 15);
            Answers.getInstance().logLevelEnd(levelEndEvent);
            try {
                jSONObject.put("Длительность, мин.", minutes);
                jSONObject.put("Запись", recording ? "Включена" : "Выключена");
                // charging is a Boolean unboxed by the ternary, so null throws
                // NullPointerException, which the JSONException catch does not handle.
                jSONObject.put("Зарядка", charging ? "Есть" : "Нет");
                jSONObject.put("Интерфейс", getScreenName(currentScreen));
                putRideReportDetails(jSONObject, rideReport);
            } catch (JSONException e) {
                AppLogger.error(logTag, "Amplitude JSON", e);
            }
        }
        trackEventFull("Поездка/Завершили", from, minutes, jSONObject, true);
    }

    /**
     * Sends the tracker event, then two AnalyticsClient user properties, the code and whether
     * activation came before the first trip as the negation of hadTrip, then the Firebase user
     * property invite_code. activation must be non-null, since name() is called on it.
     */
    public static void sendActivationCompleted(String userId, String deviceId, String code, GenerationFix.Activation activation, boolean hadTrip, String when, Context context) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("User Id", userId);
            jSONObject.put("Device Id", deviceId);
            jSONObject.put("Код", code);
            jSONObject.put("Статус", activation.name());
            jSONObject.put("Была поездка", hadTrip);
            jSONObject.put("Когда", when);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Рефералка/Активация/Выполнена", jSONObject);
        AnalyticsClient.getInstance().send(new EventBuilder().set("Активировал промокод", code).set("Активировал промокод до первой поездки", !hadTrip));
        FirebaseAnalytics.getInstance(context).setUserProperty("invite_code", code);
    }

    /**
     * isMainScreen picks the radar or recorder label; the other values are recorded as given, and
     * the event has no value.
     */
    public static void sendQuickStartStarted(String step, boolean serviceRunning, boolean isRecording, boolean isMainScreen, String screen) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Действие", step);
            jSONObject.put("Сервис работает", serviceRunning);
            jSONObject.put("Запись", isRecording);
            jSONObject.put("Экран", isMainScreen ? "Радар" : " Регистратор");
            jSONObject.put("Из", screen);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Быстрый запуск/Начали", jSONObject);
    }

    public static void sendQuickStartChoice(String before, String after, String screen) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Было", before);
            jSONObject.put("Стало", after);
            jSONObject.put("Из", screen);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Настройки/Быстрый запуск/Выбор изменён", jSONObject);
    }

    /**
     * Records the dialog message and whether quick start was active as given, with no value.
     */
    public static void sendUpdateDialogShown(String message, boolean isQuickStartWork) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Сообщение", message);
            jSONObject.put("Быстрый запуск был активен", isQuickStartWork);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Обновление/Диалог/Показан", jSONObject);
    }

    /**
     * Example: three names give a count of 2 and the last two names; an empty or one-element list
     * gives 0 and an empty list. deviceList itself is not changed.
     */
    public static void sendConnectedDevices(List<String> deviceList) {
        List arrayList = new ArrayList<>();
        int size = deviceList.size();
        // The first entry is skipped
        for (int i = 1; i < size; i++) {
            arrayList.add(deviceList.get(i));
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Число устройств", arrayList.size());
            jSONObject.put("Подключенные устройства", arrayList);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Настройки/Быстрый запуск/Диалог Выберите устройство", jSONObject);
    }

    /**
     * All five values are recorded as given; the event has no value.
     */
    public static void sendReferralPushForeground(String type, String title, String subtitle, boolean isPurchase, boolean isLifetimePurchase) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Тип", type);
            jSONObject.put("Заголовок", title);
            jSONObject.put("Подзаголовок", subtitle);
            jSONObject.put("Покупка", isPurchase);
            jSONObject.put("Пожизненная покупка", isLifetimePurchase);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Рефералка/Пуш/Показан в foreground", jSONObject);
    }

    /**
     * discount must be non-null, since it is unboxed for percentLabel. A null trips leaves its key
     * out, because org.json removes a mapping when put with null.
     */
    public static void sendReferralStatusOpened(Long trips, Long discount, boolean updated, String screen) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Поездок", trips);
            jSONObject.put("Скидка", percentLabel(discount.longValue()));
            jSONObject.put("Обновлено", updated);
            if (!StringUtils2.isBlank(screen)) {
                jSONObject.put("Из", screen);
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Рефералка/Статус/Открыт экран", jSONObject);
    }

    /**
     * The title becomes the middle segment of the event name, so each title is counted as a
     * separate event; discount must be non-null for percentLabel.
     */
    public static void sendReferralDaysLeftOpened(String title, Long trips, Long discount, String daysLeft, String screen) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Поездок", trips);
            jSONObject.put("Скидка", percentLabel(discount.longValue()));
            jSONObject.put("Дней осталось", daysLeft);
            jSONObject.put("Из", screen);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Рефералка/" + title + "/Открыт экран", jSONObject);
    }

    /**
     * screen becomes the middle segment of the event name, while source is a property only when
     * not blank.
     */
    public static void sendReferralErrorShown(Long code, String message, String action, String screen, String source) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Код", code);
            jSONObject.put("Текст", message);
            jSONObject.put("Запрос", action);
            if (!StringUtils2.isBlank(source)) {
                jSONObject.put("Из", source);
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Рефералка/" + screen + "/Показана ошибка", jSONObject);
    }

    /**
     * The previous trips and discount appear only when they differ from the current ones; trips
     * and discount must be non-null because they are unboxed for the comparisons. Example: 2 trips
     * before and 3 now add both, while equal discounts add only the current label.
     */
    public static void sendReferralUpdateDialogShown(String type, long oldTrips, long oldDiscount, Long trips, Long discount, String title, String text, String daysLeft) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Тип", type);
            if (oldTrips != trips.longValue()) {
                jSONObject.put("Поездок было", oldTrips);
            }
            jSONObject.put("Поездок", trips);
            if (oldDiscount != discount.longValue()) {
                jSONObject.put("Скидка была", percentLabel(oldDiscount));
            }
            jSONObject.put("Скидка", percentLabel(discount.longValue()));
            jSONObject.put("Заголовок", title);
            jSONObject.put("Текст", text);
            if (!StringUtils2.isBlank(daysLeft)) {
                jSONObject.put("Дней осталось", daysLeft);
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Рефералка/Диалог обновления/Показан", jSONObject);
    }

    public static void sendReferralResult(String screen, int code) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Код", code);
            jSONObject.put("Из", screen);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Рефералка/Отправка/Результат", jSONObject);
    }

    /**
     * accumulate on keys not yet present stores plain values, so this builds the same object put
     * would. screen is passed both as the From label and as a property.
     */
    public static void sendSupportOpened(String screen, String categoryCode, boolean online) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.accumulate("Экран", screen);
            jSONObject.accumulate("Метка", categoryCode);
            jSONObject.accumulate("Онлайн", online);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventFull("Поддержка/Открыли", screen, null, jSONObject, true);
    }

    /**
     * Shared by trackShown, logActivation and logTimedOpen, which differ only in the event suffix.
     * API level 21 and above picks one type label and older levels the other. timeSinceFirstLaunch
     * is the event value unconverted and is turned into whole hours for the property.
     */
    private static void sendActivationPush(String screen, long timeSinceFirstLaunch, String suffix) {
        JSONObject jSONObject = new JSONObject();
        try {
            String str = "Тип";
            String str2 = "Самодельный";
            if (Build.VERSION.SDK_INT >= 21) {
                str2 = "Стандартный";
            }
            jSONObject.put(str, str2);
            jSONObject.put("Время с первого запуска, ч.", new RideDuration(timeSinceFirstLaunch).getHours());
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventFull("Активация/Пуш/" + suffix, screen, Long.valueOf(timeSinceFirstLaunch), jSONObject, true);
    }

    /**
     * Goes through trackEvent with a value rather than trackEventFull, so the screen is a property
     * but no From label is set.
     */
    public static void sendActivationForegroundScreen(String screen, long timeSinceFirstLaunch) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("На экране", screen);
            jSONObject.put("Время с первого запуска, ч.", new RideDuration(timeSinceFirstLaunch).getHours());
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Активация/Пуш/Водительское приложение на экране", Long.valueOf(timeSinceFirstLaunch), jSONObject);
    }

    /**
     * Both properties are added only when notificationStatus is non-blank, so from is left out too
     * when the status is blank.
     */
    public static void sendRadarFormOpened(String from, String notificationStatus) {
        JSONObject jSONObject = new JSONObject();
        if (!StringUtils2.isBlank(notificationStatus)) {
            try {
                jSONObject.put("Откуда", from);
                jSONObject.put("Статус уведомления", notificationStatus);
            } catch (JSONException e) {
                AppLogger.error(logTag, "Amplitude JSON", e);
            }
        }
        trackEventWithJson("Радар/Открыл форму", jSONObject);
    }

    public static void sendRadarSoundCallEvent(Context context, boolean isStart) {
        JSONObject jSONObject = new JSONObject();
        try {
            addAudioSettings(context, jSONObject);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson(new StringBuilder().append("Радар/Звук/Звонок ").append(isStart ? "начат" : "завершён").toString(), jSONObject);
    }

    /**
     * Works out the audio route label: off mode gives silence and any other mode the speaker
     * label, and an active SCO or A2DP route replaces either, with both together taking
     * precedence. Example: speaker mode with only A2DP on reports A2DP. The sound settings and
     * whether a call is active follow.
     */
    private static void addAudioSettings(Context context, JSONObject jSONObject) throws JSONException {
        AudioState alerts = ServiceLocator2.getAlerts();
        String mode = "Тишина";
        if (alerts.getMode() != SoundMode.Off) {
            mode = "Динамик";
        }
        boolean scoTurnedOn = alerts.isScoEnabled(context);
        boolean a2dpTurnedOn = alerts.isA2dpEnabled(context);
        if (scoTurnedOn && a2dpTurnedOn) {
            mode = "SCO и A2DP";
        } else if (scoTurnedOn) {
            mode = "SCO";
        } else if (a2dpTurnedOn) {
            mode = "A2DP";
        }
        jSONObject.put("Звуковой режим", mode);
        SettingsPreferences settingsPreferences = new SettingsPreferences(context);
        jSONObject.put("Предупреждать при звонках", settingsPreferences.getSoundOnCall().getValue());
        jSONObject.put("Приглушать музыку при Bluetooth", settingsPreferences.getDuckMusic().getValue());
        // The radio-mode flag is reported as one of two text labels rather than as a boolean.
        jSONObject.put("В режиме радио", settingsPreferences.getSoundRadioInterrupt().getValue() ? "Прерывать" : "Через смартфон");
        jSONObject.put("Звонок", CallReceiver.isCallActive());
        jSONObject.put("Громкость", settingsPreferences.getSoundVolume().getValue());
    }

    /**
     * Whether the app was in the foreground goes to both sinks, while the title and message go
     * only to the tracker.
     */
    public static void sendOsagoQuestionPush(Context context, boolean inForeground, String title, String message) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Приложение на экране", inForeground);
            jSONObject.put("Заголовок", title);
            jSONObject.put("Сообщение", message);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("ОСАГО/Пуш/Когда заканчивается?", jSONObject);
        Bundle bundle = new Bundle();
        bundle.putBoolean("app_foreground", inForeground);
        FirebaseAnalytics.getInstance(context).logEvent("osago_question_push_received", bundle);
    }

    /**
     * Counts the merged point changes by kind and reports the non-zero counts together with the
     * level, needed level, accumulated minutes and the sync request and response, with value 0.
     */
    public static void sendPointChanges(final List<MergePoint> points,
                                        final int level,
                                        final int neededLevel,
                                        final RideDuration appTimer,
                                        final String fromEditScreen,
                                        final String request,
                                        final String answer,
                                        final String answerMethod) {
        final JSONObject values = new JSONObject();
        try {
            long countConfirm = 0;
            long countDel = 0;
            long countChange = 0;
            long countAddStation = 0;
            long countAddAmbush = 0;

            // Prefixes are tested in order and each point counts once. A New entry counts only
            // when the point is an AddPoint, as an ambush or otherwise as stationary; other
            // prefixes are not counted. changeLog must be non-null. Example: Rate+, Rate+, Edit
            // and a new ambush give 2 confirmations, 1 change and 1 ambush.
            for (final MergePoint point : points) {
                if (point.changeLog.startsWith("Rate+")) {
                    countConfirm++;
                } else if (point.changeLog.startsWith("Rate-")) {
                    countDel++;
                } else if (point.changeLog.startsWith("Edit")) {
                    countChange++;
                } else if (point.changeLog.startsWith("New") && point instanceof AddPoint) {
                    final AddPoint addedPoint = ((AddPoint) point);

                    if (addedPoint.type == PointType.Ambush) {
                        countAddAmbush++;
                    } else {
                        countAddStation++;
                    }
                }
            }

            // Zero counts are left out, so a sync with only confirmations carries a single count
            // key.
            if (countConfirm != 0) {
                values.put("Подтверждений", countConfirm);
            }
            if (countDel != 0) {
                values.put("Удалений", countDel);
            }
            if (countChange != 0) {
                values.put("Изменений", countChange);
            }
            if (countAddAmbush != 0) {
                values.put("Новых засад", countAddAmbush);
            }
            if (countAddStation != 0) {
                values.put("Новых стационарных объектов", countAddStation);
            }
            values.put("Уровень", level);
            values.put("Необходимый ровень", neededLevel);
            values.put("Длительность поездок, мин", appTimer.getMinutes());

            values.put("Покупка", fromEditScreen);
            values.put("Запрос", request);
            values.put("Ответ", answer);
            values.put("Источник", answerMethod);
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Объект/Синхронизация/Выполнена", 0L, values);
    }

    /**
     * The event name ends with timeInMs, so each distinct time is a separate event. It calls
     * AmplitudeTracker directly, so there is no UXCam tag. One app gives a string under the list
     * key and more give an array.
     */
    public static void sendInstalledApps(final List<String> list, final long timeInMs) {
        final JSONObject values = new JSONObject();
        try {
            for (int i = 0; i < list.size(); i++) {
                values.accumulate("Список", list.get(i));
            }
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        AmplitudeTracker.logEvent("Приложения/Установленные/В d" + timeInMs, values);
    }

    /**
     * Writes savings only when the report is non-empty. The currency code labels the amount key:
     * RUB gets an abbreviation, USD and EUR the symbol from CountryUtils, and other codes stay as
     * they are. With a non-null bundle every value is mirrored, and the bundle's amount key is
     * economy_ followed by that same label.
     */
    private static void addEconomyFields(final Economy report,
                                         final JSONObject values, Bundle bundle) throws JSONException {
        if (!report.isEmpty()) {
            String currency = report.getCurrency().getCurrencyCode();
            if (currency.equals("RUB")) {
                currency = "руб.";
            } else if (currency.equals("USD") || currency.equals("EUR")) {
                currency = CountryUtils.getCurrencySymbol(currency);
            }

            values.put("Экономия, " + currency, report.getAmount());
            if (bundle != null) {
                bundle.putInt("economy_" + currency, report.getAmount());
            }

            values.put("Экономия, раз", report.getCount());
            if (bundle != null) {
                bundle.putInt("economy_count", report.getCount());
            }

            values.put("Экономия, баллы", report.getPoints());
            if (bundle != null) {
                bundle.putInt("economy_points", report.getPoints());
            }

            // Whole months are the days divided by 30 and truncated, so 75 days gives 2 and 29
            // days gives 0.
            final long ban = report.getDistance().getDays() / (30 * 1);
            values.put("Экономия, месяцы лишения", ban);
            if (bundle != null) {
                bundle.putLong("economy_ban_month", ban);
            }
        }
    }

    /**
     * putRideReportDetails logs and adds nothing for a null report, so the event is then sent with
     * empty properties.
     */
    public static void sendRideReportOpened(final RideReport rideReportData) {
        final JSONObject values = new JSONObject();

        try {
            putRideReportDetails(values, rideReportData);
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEvent("Реклама Штрафов/Результаты поездки/Открыли диалог", values);
    }

    /**
     * A null report records only the not-in-ride status under one key; a report records the
     * in-ride status under a second key plus five ride figures taken from the report's getters.
     */
    private static void putRideStatus(final RideReport rideReportData,
                                      final JSONObject values) throws JSONException {
        if (rideReportData == null) {
            values.put("Статус", "Не в поездке");
        } else {
            values.put("Статус поездки", "В поездке");

            values.put("Длительность поездки, мин.", rideReportData.getDistance().getMinutes());

            values.put("Дистанция поездки, м.", rideReportData.getStartTime());

            values.put("Средняя скорость поездки, км/ч", rideReportData.getType());

            values.put("Предупреждений в поездке", rideReportData.getEndTime());

            values.put("Превышений в поездке", rideReportData.getDuration());
        }
    }

    /**
     * The previous status is always recorded; the new one is a property only when it is neither
     * UseNetwork nor UseGps, but it always names the event. The seconds since initialisation are
     * both a property and the value. An unlisted or null status throws out of this method before
     * anything is sent.
     */
    public static void sendInitStatus(final TrackingStatus previous,
                                      final TrackingStatus returnStatus,
                                      final RideDuration appTimer) {
        final JSONObject values = new JSONObject();
        try {
            values.put("Был статус", getStatusName(previous));
            if (returnStatus != TrackingStatus.UseNetwork && returnStatus != TrackingStatus.UseGps) {
                values.put("Стал статус", getStatusName(returnStatus));
            }

            values.put("Время с начала инициализации, с", appTimer.getSeconds());
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Радар/Инициализация/" + getStatusName(returnStatus), appTimer.getSeconds(), values);
    }

    /**
     * The sent flag is true only when canSend is set, Server.canSendToServer accepts the rating
     * and the point was saved locally. appTimer may be null, which leaves the timer out.
     * appsToHack must be non-null; blank entries are skipped and the rest accumulate under one
     * key, a string for one entry and an array for more.
     */
    public static void sendPointAdded(final PointType type,
                                      final int speedLimit,
                                      final boolean canSend,
                                      final float rating,
                                      final boolean savedLocal,
                                      final String status,
                                      final String neededLevel,
                                      final String deviceId,
                                      final String suffix,
                                      final double lat,
                                      final double lng,
                                      final String[] appsToHack,
                                      final int startSpeedLimit,
                                      final RideReport rideReport,
                                      final RideDuration appTimer,
                                      final boolean isAddedByButton) {
        final JSONObject values = new JSONObject();
        try {
            values.put("Отправил", canSend && Server.canSendToServer(rating) && savedLocal);
            values.put("Можно отправлять", canSend);
            values.put("Рейтинг", rating);
            values.put("Сохранено локально", savedLocal);
            values.put("Тип", getPointTypeName(type));
            values.put("Ограничение, км/ч", speedLimit);
            values.put("Начальное ограничение, км/ч", startSpeedLimit);
            values.put("Статус", status);
            values.put("Необходимый уровень", neededLevel);
            values.put("Id устройства", deviceId);
            values.put("Суффикс", suffix);
            values.put("Широта", lat);
            values.put("Долгота", lng);
            if (appTimer != null) {
                values.put("Таймер добавления, с", appTimer.getSeconds());
            }
            values.put("Добавлено нажатием", isAddedByButton);
            putRideStatus(rideReport, values);

            for (String hackApp : appsToHack) {
                if (!StringUtils2.isBlank(hackApp)) {
                    values.accumulate("Приложения для взлома", hackApp);
                }
            }
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEvent("Объект/Добавление/Добавил", 0L, values);
    }

    /**
     * type must be listed in getPointTypeName; guided is a Boolean, so null leaves its key out.
     */
    public static void sendPointTypeChosen(final PointType type, final Boolean guided, final String screen) {
        final JSONObject values = new JSONObject();
        try {
            values.put("Тип", getPointTypeName(type));
            values.put("Руководство", guided);
            values.put("Экран", screen);
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Радар/Добавление/Выбрали тип", values);
    }

    /**
     * The Economy is built from report; when it is empty only From is recorded. fromScreenName is
     * also the From label passed to trackEventFull.
     */
    public static void sendPremiumOpened(final RideStatisticsPrefs report, final String fromScreenName) {
        final JSONObject values = new JSONObject();
        try {
            values.put("Из", fromScreenName);
            addEconomyFields(new Economy(report), values, null);
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventFull("Премиум/Статус/Открыл форму", fromScreenName, null, values, true);
    }

    /**
     * Same shape as sendPremiumOpened, with the free-month offer flag added before the savings.
     */
    public static void sendPremiumPurchaseOpened(final RideStatisticsPrefs report, final String fromScreenName, final boolean offerFreeMonth) {
        final JSONObject values = new JSONObject();
        try {
            values.put("Из", fromScreenName);
            values.put("Предлагаем бесплатный премиум", offerFreeMonth);
            addEconomyFields(new Economy(report), values, null);
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventFull("Премиум/Покупка/Открыл форму", fromScreenName, null, values, true);
    }

    /**
     * Unlike getScreenName, a screen not listed here leaves the name empty, so the event name ends
     * with a bare slash; a null screen throws NullPointerException.
     */
    public static void sendScreenOpened(final AppScreen screen) {
        String screenName = "";
        switch (screen) {
            case Radar:
                screenName = "Радар";
                break;
            case Map:
                screenName = "Карта";
                break;
            case Recorder:
                screenName = "Регистратор";
                break;
            case Background:
                screenName = "Фон";
                break;
        }

        trackEvent("Поездка/Экран/" + screenName);
    }

    /**
     * The seconds since initialisation start are the event value; there are no properties.
     */
    public static void sendPositionReceived(final RideDuration appTimer) {
        trackValueEvent("Радар/Инициализация/Получили позицию", appTimer.getSeconds());
    }

    private static void trackValueEvent(String event, long value) {
        trackEventWithValue(event, Long.valueOf(value));
    }

    /**
     * 0, 1 and 2 map to three source labels; any other value throws IllegalStateException, which
     * escapes fillPointParams and its caller.
     */
    private static String getSourceName(final int source) {
        String result;

        switch (source) {
            case 0:
                result = "База";
                break;
            case 1:
                result = "Пользователь";
                break;
            case 2:
                result = "Firebase";
                break;
            default:
                throw new IllegalStateException("Unknown source " + source);
        }

        return result;
    }

    /**
     * A null report adds nothing; the error is logged with a new NullPointerException to capture a
     * stack trace, and the caller still sends its event. The distance is integer-divided by 1000,
     * so 12500 gives 12.
     */
    private static void putRideReportDetails(final JSONObject values, final RideReport rideReport)
            throws JSONException {
        if (rideReport != null) {
            values.put("Предупреждений", rideReport.getEndTime());
            values.put("Превышений", rideReport.getDuration());
            values.put("Средняя скорость, км/ч", rideReport.getType());
            values.put("Расстояние, км", rideReport.getStartTime() / 1000);
            values.put("Длительность в отчёте, мин", rideReport.getDistance().getMinutes());

            addEconomyFields(rideReport.getEconomy(), values, null);
        } else {
            AppLogger.error(logTag, "report is null", new NullPointerException());
        }
    }

    /**
     * The choice becomes the last segment of the event name, so each setting is a separate event
     * with no properties.
     */
    public static void sendHfpSetting(final boolean interruptCall) {
        trackEvent("Настройки/Звук/HFP/"
                + (interruptCall ? "Прерывать" : "Через смартфон"));
    }

    /**
     * play takes precedence: when it is true playAsHfp is ignored, and otherwise playAsHfp picks
     * between the two remaining labels.
     */
    public static void sendA2dpSetting(final boolean play, final boolean playAsHfp) {
        trackEvent("Настройки/Звук/A2DP/"
                + (play ? "Приглушать" : (playAsHfp ? "Как HFP" : "Не приглушать")));
    }

    /**
     * The property keys here are English camel case rather than the labels used elsewhere, so
     * these values group apart from the other radar sound events.
     */
    public static void sendGpsLostSignal(final boolean gpsLostPlayed,
                                         final boolean gpsLostPlayWait,
                                         final TrackingStatus trackingStatus,
                                         final TrackingStatus locationStatus,
                                         final boolean russian) {
        final JSONObject values = new JSONObject();
        try {
            values.put("gpsLostPlayed", gpsLostPlayed);
            values.put("gpsLostPlayWait", gpsLostPlayWait);
            values.put("status", trackingStatus);
            values.put("locationStatus", locationStatus);
            values.put("russianLanguage", russian);
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Радар/Звук/Сигнал GPS потерян", values);
    }

    /**
     * Same keys and screen labels as sendQuickStartStarted and trackQuickStartStop, under its own
     * event name.
     */
    public static void sendQuickStart(final boolean radarServiceWork,
                                      final boolean recorderServiceWork,
                                      final boolean startFromRadar,
                                      final String from) {
        final JSONObject values = new JSONObject();
        try {
            values.put("Сервис работает", radarServiceWork);
            values.put("Запись", recorderServiceWork);
            values.put("Экран", startFromRadar ? "Радар" : " Регистратор");
            values.put("Из", from);
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Быстрый запуск/Стоп", values);
    }

    /**
     * Sorts each permission into a granted or denied key by the result at the same index;
     * grantResults must be at least as long as permissions. Two granted and one denied give an
     * array under the first key and a string under the second.
     */
    public static void sendPermissionResult(final String[] permissions, final int[] grantResults) {
        final JSONObject values = new JSONObject();
        try {
            for (int i = 0; i < permissions.length; i++) {
                values.accumulate(grantResults[i] == PackageManager.PERMISSION_GRANTED ?
                        "Разрешено" : "Не разрешено", permissions[i]);
            }
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Разрешения/Запрос/Результат", values);
    }

    /**
     * Any screen other than Radar, Map or Recorder, Background included, maps to the background
     * label; a null screen throws NullPointerException at the switch.
     */
    private static String getScreenName(final AppScreen screen) {
        String result;

        switch (screen) {
            case Radar:
                result = "Радар";
                break;
            case Map:
                result = "Карта";
                break;
            case Recorder:
                result = "Регистратор";
                break;
            default:
                result = "Фон";
                break;
        }

        return result;
    }

    public static void sendNoInternetDialog() {
        trackEvent("Диалог Выключен интернет при обновлении базы/Настройки");
    }

    /**
     * The rating goes first; the remaining arguments are passed to putEconomyFields in order, so
     * its key names apply to them by position.
     */
    public static void sendRatingDialogHidden(final int rating,
                                              final int dontShowCount,
                                              final long lastShown,
                                              final String dontShowDate,
                                              final RideStatisticsPrefs report,
                                              final int startCount,
                                              final String premiumFrom) {
        final JSONObject values = new JSONObject();
        try {
            values.put("Оценка", rating);
            putEconomyFields(dontShowCount, lastShown, dontShowDate, report, startCount, premiumFrom, values);
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Оценка/Диалог магазина/Скрыт", values);
    }

    /**
     * Builds the shared rating-prompt properties with no rating and sends them under its own event
     * name.
     */
    public static void trackRateDialogHidden(int launchCount, long elapsedMs, String from, RideStatisticsPrefs source, int showCount, String place) {
        JSONObject jsonObject = new JSONObject();
        try {
            // putEconomyFields fills the shared rating properties. If it throws partway, the event
            // goes out with only the properties added before the throw.
            putEconomyFields(launchCount, elapsedMs, from, source, showCount, place, jsonObject);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u041e\u0446\u0435\u043d\u043a\u0430/\u0414\u0438\u0430\u043b\u043e\u0433 \u043e\u0446\u0435\u043d\u043a\u0438/\u0421\u043a\u0440\u044b\u0442",
                jsonObject);
    }

    /**
     * The value sent is 100 times amount, so 25 gives 2500; there are no properties.
     */
    public static void trackPromoSaved(long amount) {
        trackEventWithValue("\u0410\u043a\u0446\u0438\u044f/\u042d\u043a\u0440\u0430\u043d/\u0421\u044d\u043a\u043e\u043d\u043e\u043c\u043b\u0435\u043d\u043e",
                Long.valueOf(100L * amount));
    }

    /**
     * Snapshots the recording settings and camera state, sending the Firebase record_init event
     * first and then the tracker event. trackRecordStart collects the same fields and adds the
     * enabled flag and an error code.
     */
    public static void trackRecordInit(Context context) {
        JSONObject jsonObject = new JSONObject();
        Bundle bundle = new Bundle();
        try {
            String ui = getScreenName(ServiceLocator2.getScreenController().getScreen());
            jsonObject.put("\u0418\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441", ui);
            bundle.putString("ui", ui);
            SettingsPreferences settings = new SettingsPreferences(context);
            // The casts unbox the stored values, so a preference holding null throws
            // NullPointerException, which is not caught.
            int quality = (Integer) settings.getVideoQuality().get();
            jsonObject.put("\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e", quality);
            bundle.putInt("record_quality", quality);
            int duration = (Integer) settings.getVideoDurationMinutes().get();
            jsonObject.put("\u0414\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c, \u043c\u0438\u043d.",
                    duration);
            bundle.putInt("record_duration", duration);
            Boolean viewfinder = (Boolean) settings.recorderPreview().get();
            jsonObject.put("\u0412\u0438\u0434\u043e\u0438\u0441\u043a\u0430\u0442\u0435\u043b\u044c",
                    viewfinder.booleanValue() ? "\u0412\u043a\u043b\u044e\u0447\u0435\u043d\u043e"
                    : "\u0412\u044b\u043a\u043b\u044e\u0447\u0435\u043d\u043e");
            bundle.putBoolean("record_viewfinder", viewfinder);
            // The size is fixed unless the full area is recorded.
            Boolean fixedSize = !new AppPreferences(context).recordFullArea().get();
            jsonObject.put("\u0420\u0430\u0437\u043c\u0435\u0440",
                    fixedSize.booleanValue() ? "\u0424\u0438\u043a\u0441\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0439"
                    : "\u0412\u0441\u044f \u043f\u043b\u043e\u0449\u0430\u0434\u044c");
            bundle.putBoolean("record_fixed_size", fixedSize);
            boolean sound = new SettingsPreferences(context).recorderSound().get();
            jsonObject.put("\u0417\u0430\u043f\u0438\u0441\u044c \u0437\u0432\u0443\u043a\u0430", sound);
            bundle.putBoolean("record_sound", sound);
            String hardwareLevel = RecorderUtils.getCameraHardwareLevel(context);
            jsonObject.put("\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u043a\u0430\u043c\u0435\u0440\u044b", hardwareLevel);
            bundle.putString("record_hardware", hardwareLevel);
            int sensorOrientation = ServiceLocator2.getCamera().getSensorOrientation();
            jsonObject.put("\u041e\u0440\u0438\u0435\u043d\u0442\u0430\u0446\u0438\u044f \u0441\u0435\u043d\u0441\u043e\u0440\u0430",
                    sensorOrientation);
            bundle.putInt("record_sensor_orientation", sensorOrientation);
            int screenOrientation = ServiceLocator2.getCamera().getRotation();
            jsonObject.put("\u041e\u0440\u0438\u0435\u043d\u0442\u0430\u0446\u0438\u044f \u044d\u043a\u0440\u0430\u043d\u0430",
                    screenOrientation);
            bundle.putInt("record_screen_orientation", screenOrientation);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        FirebaseAnalytics.getInstance(context).logEvent("record_init", bundle);
        trackEvent("\u0412\u0438\u0434\u0435\u043e/\u0417\u0430\u043f\u0438\u0441\u044c/\u041d\u0430\u0447\u0438\u043d\u0430\u0435\u043c",
                jsonObject);
    }

    /**
     * @param errorCode 0 when recording started, otherwise the error code
     */
    public static void trackRecordStart(Context context, int errorCode) {
        JSONObject jsonObject = new JSONObject();
        Bundle bundle = new Bundle();
        try {
            // The current screen comes from the screen controller rather than from a parameter.
            String ui = getScreenName(ServiceLocator2.getScreenController().getScreen());
            jsonObject.put("\u0418\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441", ui);
            bundle.putString("ui", ui);
            SettingsPreferences settings = new SettingsPreferences(context);
            boolean recordEnabled = (Boolean) settings.recorderEnabled().get();
            jsonObject.put("\u0417\u0430\u043f\u0438\u0441\u044c", recordEnabled);
            bundle.putBoolean("record_enabled", recordEnabled);
            int quality = (Integer) settings.getVideoQuality().get();
            jsonObject.put("\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e", quality);
            bundle.putInt("record_quality", quality);
            int duration = (Integer) settings.getVideoDurationMinutes().get();
            jsonObject.put("\u0414\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c, \u043c\u0438\u043d.",
                    duration);
            bundle.putInt("record_duration", duration);
            Boolean viewfinder = (Boolean) settings.recorderPreview().get();
            jsonObject.put("\u0412\u0438\u0434\u043e\u0438\u0441\u043a\u0430\u0442\u0435\u043b\u044c",
                    viewfinder.booleanValue() ? "\u0412\u043a\u043b\u044e\u0447\u0435\u043d\u043e"
                    : "\u0412\u044b\u043a\u043b\u044e\u0447\u0435\u043d\u043e");
            bundle.putBoolean("record_viewfinder", viewfinder);
            // The size is fixed unless the full area is recorded.
            Boolean fixedSize = !new AppPreferences(context).recordFullArea().get();
            jsonObject.put("\u0420\u0430\u0437\u043c\u0435\u0440",
                    fixedSize.booleanValue() ? "\u0424\u0438\u043a\u0441\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0439"
                    : "\u0412\u0441\u044f \u043f\u043b\u043e\u0449\u0430\u0434\u044c");
            bundle.putBoolean("record_fixed_size", fixedSize);
            boolean sound = new SettingsPreferences(context).recorderSound().get();
            jsonObject.put("\u0417\u0430\u043f\u0438\u0441\u044c \u0437\u0432\u0443\u043a\u0430", sound);
            bundle.putBoolean("record_sound", sound);
            String hardwareLevel = RecorderUtils.getCameraHardwareLevel(context);
            jsonObject.put("\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u043a\u0430\u043c\u0435\u0440\u044b", hardwareLevel);
            bundle.putString("record_hardware", hardwareLevel);
            int sensorOrientation = ServiceLocator2.getCamera().getSensorOrientation();
            jsonObject.put("\u041e\u0440\u0438\u0435\u043d\u0442\u0430\u0446\u0438\u044f \u0441\u0435\u043d\u0441\u043e\u0440\u0430",
                    sensorOrientation);
            bundle.putInt("record_sensor_orientation", sensorOrientation);
            int screenOrientation = ServiceLocator2.getCamera().getRotation();
            jsonObject.put("\u041e\u0440\u0438\u0435\u043d\u0442\u0430\u0446\u0438\u044f \u044d\u043a\u0440\u0430\u043d\u0430",
                    screenOrientation);
            bundle.putInt("record_screen_orientation", screenOrientation);
            // Only a non-zero code is attached, in both sinks.
            if (errorCode != 0) {
                jsonObject.put("\u041a\u043e\u0434 \u043e\u0448\u0438\u0431\u043a\u0438", errorCode);
                bundle.putInt("record_error_code", errorCode);
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        // errorCode also picks the Firebase name, record_start or record_error, and the last
        // segment of the tracker event name.
        FirebaseAnalytics.getInstance(context)
                .logEvent(new StringBuilder().append("record_").append(errorCode == 0 ? "start" : "error").toString(), bundle);
        trackEvent(new StringBuilder().append("\u0412\u0438\u0434\u0435\u043e/\u0417\u0430\u043f\u0438\u0441\u044c/")
                .append(errorCode == 0 ? "\u041d\u0430\u0447\u0430\u043b\u0438" : "\u041e\u0448\u0438\u0431\u043a\u0430")
                .toString(), jsonObject);
    }

    /**
     * from goes to the tracker as a property and to Firebase as the from parameter.
     */
    public static void trackOsagoMainOpened(Context context, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u0418\u0437", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u041e\u0421\u0410\u0413\u041e/\u0413\u043b\u0430\u0432\u043d\u0430\u044f/\u041e\u0442\u043a\u0440\u044b\u0442\u0430",
                jsonObject);
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        FirebaseAnalytics.getInstance(context).logEvent("osago_main_open", bundle);
    }

    /**
     * Sends the tracker event with a fixed value of 0, then the Firebase event. fillPointParams
     * fills both the JSON and the Bundle. If putRideStatus throws, the Bundle still holds the
     * point params while the JSON lacks the ride params and the screen.
     */
    public static void trackRidePointRejected(Context context, Warning point, RideReport report, String screen) {
        JSONObject jsonObject = new JSONObject();
        Bundle bundle = new Bundle();
        try {
            fillPointParams(context, point, jsonObject, bundle);
            putRideStatus(report, jsonObject);
            jsonObject.put("\u042d\u043a\u0440\u0430\u043d", screen);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackSimpleEvent("\u041e\u0431\u044a\u0435\u043a\u0442/\u0423\u0434\u0430\u043b\u0435\u043d\u0438\u0435/\u0421\u0434\u0435\u043b\u0430\u043b",
                Long.valueOf(0L), jsonObject);
        FirebaseAnalytics.getInstance(context).logEvent("ride_point_reject", bundle);
    }

    /**
     * Tracks with an empty property map and no value, then logs an empty event with the same event
     * name.
     */
    public static void trackSimpleEvent(String event) {
        AmplitudeTracker.logEvent(event, new HashMap(), null, null, false);
        logEmptyEvent(event);
    }

    /**
     * from label and time both go to trackEventFull, with true as the final flag.
     */
    public static void trackActivationPushNotShown(String label, long firstLaunchElapsedMs) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The property is whole hours taken from RideDuration, while the tracked value below stays
            // in raw milliseconds.
            jsonObject.put("\u0412\u0440\u0435\u043c\u044f \u0441 \u043f\u0435\u0440\u0432\u043e\u0433\u043e \u0437\u0430\u043f\u0443\u0441\u043a\u0430, \u0447.",
                    new RideDuration(firstLaunchElapsedMs).getHours());
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventFull("\u0410\u043a\u0442\u0438\u0432\u0430\u0446\u0438\u044f/\u041f\u0443\u0448/\u041d\u0435 \u043f\u043e\u043a\u0430\u0437\u0430\u043d, GPS \u0432\u044b\u043a\u043b\u044e\u0447\u0435\u043d",
                label, Long.valueOf(firstLaunchElapsedMs), jsonObject, true);
    }

    /**
     * Same as the one-argument form but with a value, which may be null.
     */
    public static void trackSimpleEvent(String event, Long value) {
        AmplitudeTracker.logEvent(event, new HashMap(), value, null, false);
        logEmptyEvent(event);
    }

    /**
     * Passes the JSON properties straight to AmplitudeTracker instead of an empty map.
     */
    private static void trackSimpleEvent(String event, Long value, JSONObject jsonObject) {
        AmplitudeTracker.logEvent(event, value, jsonObject);
        logEmptyEvent(event);
    }

    /**
     * Records the channel and dialog type as given, with no value.
     */
    public static void trackRideStatsDialogClosed(String channel, String dialogType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u0421\u0440\u0435\u0434\u0441\u0442\u0432\u043e", channel);
            jsonObject.put("\u0422\u0438\u043f \u0434\u0438\u0430\u043b\u043e\u0433\u0430", dialogType);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0414\u0438\u0430\u043b\u043e\u0433 \u0441\u0442\u0430\u0442\u0438\u0441\u0442\u0438\u043a\u0438 \u043f\u043e\u0435\u0437\u0434\u043a\u0438/\u0417\u0430\u043a\u0440\u044b\u0442",
                jsonObject);
    }

    /**
     * Passes no JSON, so only the label reaches the tracker as From.
     */
    private static void trackLabeledEvent(String event, String label, Long value) {
        trackEventFull(event, label, value, null, true);
    }

    public static void trackReferralShareMethodChosen(String from, String packageName, String className) {
        JSONObject jsonObject = new JSONObject();
        try {
            // TextUtils.isEmpty lets whitespace through, unlike the isBlank checks elsewhere, so a
            // space-only package name is recorded and looked up. The app label comes from
            // ShareHelper2 for that package.
            if (!TextUtils.isEmpty(packageName)) {
                jsonObject.put("\u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435", ShareHelper2.getAppLabel(packageName));
                jsonObject.put("Package", packageName);
            }
            if (!TextUtils.isEmpty(className)) {
                jsonObject.put("Class", className);
            }
            jsonObject.put("\u0418\u0437", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0420\u0435\u0444\u0435\u0440\u0430\u043b\u043a\u0430/\u041e\u0442\u043f\u0440\u0430\u0432\u043a\u0430/\u0412\u044b\u0431\u0440\u0430\u043d \u0441\u043f\u043e\u0441\u043e\u0431",
                jsonObject);
    }

    /**
     * The device name follows the connected or disconnected label after a space, so each device
     * makes a separate event name.
     */
    public static void trackRadarSoundDevice(String device, boolean connected) {
        trackEvent(new StringBuilder().append("\u0420\u0430\u0434\u0430\u0440/\u0417\u0432\u0443\u043a/")
                .append(connected ? "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d "
                : "\u041e\u0442\u043a\u043b\u044e\u0447\u0435\u043d ").append(device).toString());
    }

    /**
     * One permission gives a string under the key and more give an array; an empty list sends
     * empty properties.
     */
    public static void trackPermissionsDialogShown(List<String> permissions) {
        JSONObject jsonObject = new JSONObject();
        int index = 0;
        try {
            for (; index < permissions.size(); index++) {
                jsonObject.accumulate("\u0422\u0440\u0435\u0431\u0443\u0435\u043c\u044b\u0435 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f",
                        permissions.get(index));
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0420\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f/\u0417\u0430\u043f\u0440\u043e\u0441/\u041f\u043e\u043a\u0430\u0437\u0430\u043d \u0434\u0438\u0430\u043b\u043e\u0433",
                jsonObject);
    }

    public static void trackVideoStorageSelected(boolean internal) {
        trackEvent(new StringBuilder()
                .append("\u0412\u0438\u0434\u0435\u043e/\u0425\u0440\u0430\u043d\u0438\u043b\u0438\u0449\u0435/\u0412\u044b\u0431\u0440\u0430\u043d\u043e ")
                .append(internal ? "\u0412\u043d\u0443\u0442\u0440\u0435\u043d\u043d\u0435\u0435"
                : "SD\u2013\u043a\u0430\u0440\u0442\u0430").toString());
    }

    /**
     * The MIUI version details are read only when miui is true; the settings flag is always added.
     */
    public static void trackOverlayPermissionOpenClicked(boolean miui, boolean settingsOpened) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MIUI", miui);
            if (miui) {
                jsonObject.put("MIUI version name", MiuiInfo.getVersionName());
                jsonObject.put("MIUI version code", MiuiInfo.getVersionCode());
                jsonObject.put("MIUI internal storage", MiuiInfo.getInternalStorage());
            }
            jsonObject.put("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u043e\u0442\u043a\u0440\u044b\u0442\u044b",
                    settingsOpened);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0420\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f/\u041d\u0430 \u043d\u0430\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u043f\u043e\u0432\u0435\u0440\u0445 \u043e\u043a\u043e\u043d/\u041d\u0430\u0436\u0430\u043b \u041e\u0442\u043a\u0440\u044b\u0442\u044c",
                jsonObject);
    }

    /**
     * Same keys and labels as sendQuickStart, under a longer event name.
     */
    public static void trackQuickStartStop(boolean serviceRunning, boolean recording, boolean radarScreen, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u0421\u0435\u0440\u0432\u0438\u0441 \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442", serviceRunning);
            jsonObject.put("\u0417\u0430\u043f\u0438\u0441\u044c", recording);
            jsonObject.put("\u042d\u043a\u0440\u0430\u043d",
                    radarScreen ? "\u0420\u0430\u0434\u0430\u0440"
                    : " \u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0442\u043e\u0440");
            jsonObject.put("\u0418\u0437", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0411\u044b\u0441\u0442\u0440\u044b\u0439 \u0437\u0430\u043f\u0443\u0441\u043a/\u0421\u0442\u043e\u043f/\u0417\u0430\u043f\u0438\u0441\u044c \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430",
                jsonObject);
    }

    /**
     * Formats a millisecond time as day, month, year, hours, minutes, seconds and zone offset; 0
     * is formatted as the epoch rather than skipped.
     */
    private static String formatDate(long timeMs) {
        return new Clock(timeMs).format("dd.MM.yyyy HH:mm:ss ZZ");
    }

    public static void trackSettingsOpened() {
        trackEvent("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438/\u041e\u0442\u043a\u0440\u044b\u043b \u0444\u043e\u0440\u043c\u0443");
    }

    /**
     * The rating is added before the shared rating params. If putEconomyFields throws, the rating is
     * still sent.
     */
    public static void trackRateStoreDialogWentToStore(int rating, int launchCount, long elapsedMs, String from, RideStatisticsPrefs source, int showCount, String place) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u041e\u0446\u0435\u043d\u043a\u0430", rating);
            putEconomyFields(launchCount, elapsedMs, from, source, showCount, place, jsonObject);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u041e\u0446\u0435\u043d\u043a\u0430/\u0414\u0438\u0430\u043b\u043e\u0433 \u043c\u0430\u0433\u0430\u0437\u0438\u043d\u0430/\u041f\u043e\u0448\u043b\u0438 \u0432 \u043c\u0430\u0433\u0430\u0437\u0438\u043d",
                jsonObject);
    }

    /**
     * Firebase goes first with no parameters, then the tracker event with none either.
     */
    public static void trackInsurancePushOpened(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("push_insurance_open", null);
        trackEvent("\u0421\u0442\u0440\u0430\u0445\u043e\u0432\u043a\u0430/\u041f\u0443\u0448/\u041e\u0442\u043a\u0440\u044b\u0442");
    }

    /**
     * The copy is reported to three sinks: the tracker with "from", then Firebase and AppEventsLogger
     * both as "referral_copy" without "from".
     */
    public static void trackReferralCodeCopied(Context context, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u0418\u0437", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0420\u0435\u0444\u0435\u0440\u0430\u043b\u043a\u0430/\u041e\u0442\u043f\u0440\u0430\u0432\u043a\u0430/\u0421\u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u043b \u043a\u043e\u0434",
                jsonObject);
        FirebaseAnalytics.getInstance(context).logEvent("referral_copy", null);
        AppEventsLogger.newLogger(context).logEvent("referral_copy");
    }

    /**
     * Goes through logEntry, so action becomes the From label and there is no value.
     */
    public static void trackRecordNotStartedDialog(String action) {
        logEntry("\u0414\u0438\u0430\u043b\u043e\u0433 \u041d\u0435 \u043d\u0430\u0447\u0430\u0442\u0430 \u0437\u0430\u043f\u0438\u0441\u044c",
                action);
    }

    /**
     * event is passed as the label to sendActivationPush and value as the time since first launch.
     */
    public static void trackShown(String event, long value) {
        sendActivationPush(event, value, "\u041f\u043e\u043a\u0430\u0437\u0430\u043d");
    }

    /**
     * The new value is also the last segment of the event name, so each choice is a separate
     * event.
     */
    public static void trackVoiceWarningChanged(String oldValue, String newValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u0411\u044b\u043b\u043e", oldValue);
            jsonObject.put("\u0421\u0442\u0430\u043b\u043e", newValue);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438/\u0417\u0432\u0443\u043a/\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436\u0434\u0430\u0442\u044c \u0433\u043e\u043b\u043e\u0441\u043e\u043c/"
                + newValue, jsonObject);
    }

    /**
     * The file name, error and source are recorded as given, with no value.
     */
    public static void trackTrackNotLoaded(String fileName, String error, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u0418\u043c\u044f \u0444\u0430\u0439\u043b\u0430", fileName);
            jsonObject.put("\u041e\u0448\u0438\u0431\u043a\u0430", error);
            jsonObject.put("\u0418\u0437", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u041f\u043e\u0435\u0437\u0434\u043a\u0430/\u0422\u0440\u0435\u043a/\u041d\u0435 \u0437\u0430\u0433\u0440\u0443\u0436\u0435\u043d",
                jsonObject);
    }

    /**
     * Same MIUI details as logXiaomiBackgroundDialogSeen plus whether settings were opened.
     */
    public static void trackXiaomiBackgroundDialogSettings(boolean settingsOpened) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MIUI version name", MiuiInfo.getVersionName());
            jsonObject.put("MIUI version code", MiuiInfo.getVersionCode());
            jsonObject.put("MIUI internal storage", MiuiInfo.getInternalStorage());
            jsonObject.put("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u043e\u0442\u043a\u0440\u044b\u0442\u044b",
                    settingsOpened);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0420\u0430\u0434\u0430\u0440/\u0414\u0438\u0430\u043b\u043e\u0433 \u0420\u0430\u0431\u043e\u0442\u0430 \u0432 \u0444\u043e\u043d\u0435 \u043d\u0430 Xiaomi/\u0412 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438",
                jsonObject);
    }

    /**
     * Both flags are recorded as given, with no value.
     */
    public static void trackAccountMainOpened(boolean insuranceShown, boolean facebookPageShown) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u041f\u043e\u043a\u0430\u0437\u0430\u043d \u0431\u043b\u043e\u043a \u0441\u0442\u0440\u0430\u0445\u043e\u0432\u043a\u0438",
                    insuranceShown);
            jsonObject.put("\u041f\u043e\u043a\u0430\u0437\u0430 \u0431\u043b\u043e\u043a \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u044b FB",
                    facebookPageShown);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0410\u043a\u043a\u0430\u0443\u043d\u0442/\u0413\u043b\u0430\u0432\u043d\u0430\u044f/\u041e\u0442\u043a\u0440\u044b\u0442 \u044d\u043a\u0440\u0430\u043d",
                jsonObject);
    }

    // Maps a level code to its percentage label: 1 -> 50%, 2 -> 90%, anything else -> none.
    private static String percentLabel(long level) {
        String label;
        switch ((int) level) {
            case 1:
                label = "50%";
                break;
            case 2:
                label = "90%";
                break;
            default:
                label = "\u041d\u0435\u0442";
                break;
        }
        return label;
    }

    public static void trackObjectTypesSettingsOpened() {
        trackEvent("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438/\u0422\u0438\u043f\u044b \u043e\u0431\u044a\u0435\u043a\u0442\u043e\u0432/\u041e\u0442\u043a\u0440\u044b\u043b \u0444\u043e\u0440\u043c\u0443");
    }

    /**
     * action is appended to the settings path unchanged, so each action is a separate event.
     */
    public static void logSettings(String action) {
        trackEvent("Настройки/" + action);
    }

    /**
     * guideCase is recorded as the screen property.
     */
    public static void logGuideOpened(String guideCase) {
        JSONObject json = new JSONObject();
        try {
            json.put("Экран", guideCase);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Радар/Добавление/Открыли руководство", json);
    }

    public static void logNearbyCameraAdded(String action) {
        logEntry("Объект/Добавление/Рядом камера", action);
    }

    public static void logObjectFormOpened(String from) {
        logEntry("Объект/Добавление/Открыл форму", from);
    }

    public static void logEditFormOpened(String from) {
        // Unlike logEntry, this passes 0L rather than null as the last argument to trackEventWithFrom.
        trackEventWithFrom("Объект/Редактирование/Открыл форму", from, 0L);
    }

    public static void logDemoLinkOpened(String from) {
        logEntry("Активация/Демо в настройках/Открыл ссылку", from);
    }

    public static void logObjectNoCoords(String action) {
        logEntry("Объект/Добавление/Нет координат", action);
    }

    /**
     * Shared path for entry events. The last argument to trackEventWithFrom is always null here.
     */
    private static void logEntry(String event, String from) {
        trackEventWithFrom(event, from, null);
    }

    //region Analytics for the RADAR

    public static void logRadarStart() {
        // Sent as a Google Analytics screen view through trackScreen, not to AmplitudeTracker.
        trackScreen("Радар/Состояние/Нажали старт");
    }

    /**
     * placeOfInit is recorded as the method property.
     */
    public static void logRadarInit(String placeOfInit) {
        JSONObject json = new JSONObject();
        try {
            json.put("Способ", placeOfInit);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Радар/Инициализация/Убрано Начните поездку", json);
    }

    public static void logRadarWarningsOff() {
        trackEvent("Радар/Статья Предупреждения выключены/Открыл");
    }

    public static void logGpsDisabled() {
        trackEvent("Выключен GPS");
    }

    public static void logNetworkPositioningDisabled() {
        trackEvent("Выключено позиционирование по сети");
    }

    public static void logRadarStarted(String from) {
        // from is passed as the label with no value, the same call logEntry makes.
        trackEventWithFrom("Радар/Состояние/Запустили", from, null);
    }

    public static void logRadarWaitingPosition() {
        trackEvent("Радар/Инициализация/Начали ждать позицию");
    }

    public static void logLocationEnabled(String provider) {
        // The provider is upper-cased into the event name, so gps becomes GPS; provider must be
        // non-null.
        trackEvent("Радар/Местоположение/Включен " + provider.toUpperCase() + " в поездке");
    }

    public static void logLocationDisabled(String provider) {
        trackEvent("Радар/Местоположение/Отключен " + provider.toUpperCase() + " в поездке");
    }

    public static void logLocationWhatToDo() {
        // Sends an empty JSON object, which has the same effect as trackEvent(String).
        trackEventWithJson("Радар/Местоположение/Нажал Что делать", new JSONObject());
    }
    //endregion

    //region Analytics for the SOUND

    public static void logSoundFormOpened() {
        trackEvent("Настройки/Звук/Открыл форму");
    }
    //endregion

    //region Analytics for the ACTIVATION

    public static void logActivation(String tripType, long daysLeft) {
        // daysLeft is passed as the time since first launch, so both the hours property and the
        // event value come from it.
        sendActivationPush(tripType, daysLeft, "Активация");
    }

    public static void logTimedOpen(String tripType, long daysLeft) {
        // Same as logActivation with a different event suffix.
        sendActivationPush(tripType, daysLeft, "Открыт");
    }

    public static void logPushActivated() {
        trackEvent("Активация/Пуш/Сработал");
    }
    //endregion

    //region Analytics for the PERMISSIONS

    public static void logMiuiPermissions(boolean isMiui) {
        // The MIUI version details are added only when isMiui is true.
        JSONObject json = new JSONObject();
        try {
            json.put("MIUI", isMiui);
            if (isMiui) {
                json.put("MIUI version name", MiuiInfo.getVersionName());
                json.put("MIUI version code", MiuiInfo.getVersionCode());
                json.put("MIUI internal storage", MiuiInfo.getInternalStorage());
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Разрешения/На наложение поверх окон/Диалог показан", json);
    }

    public static void logPermissionExplained(String message) {
        JSONObject json = new JSONObject();
        try {
            // The message is recorded as given.
            json.put("Сообщение", message);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Разрешения/Запрос/Показано объяснение", json);
    }

    //endregion

    public static void logScreenOpened() {
        trackEvent("Акция/Экран/Открыл");
    }

    // Intentionally does nothing.
    private static void skipEvent(String event) {}

    public static void logScreenNotified() {
        trackEvent("Акция/Экран/Увидел экран");
    }

    public static void logPushShown() {
        trackEvent("Акция/Пуш/Показан");
    }

    public static void logPushOpened() {
        trackEvent("Акция/Пуш/Открыт");
    }

    public static void logReferralPushOpened(String tripType) {
        JSONObject json = new JSONObject();
        try {
            // tripType is recorded as the type property.
            json.put("Тип", tripType);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Рефералка/Пуш/Открыт", json);
    }

    //region Analytics for the REFERRAL PATH

    public static void logReferralScreenOpened(String from) {
        JSONObject json = new JSONObject();
        try {
            // from is recorded as a property, not as a From label.
            json.put("Из", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Рефералка/Активация/Открыт экран", json);
    }

    public static void logReferralCorrectInput(String referralCode) {
        JSONObject json = new JSONObject();
        try {
            // The entered code is recorded as a property here; logReferralAutoActivation and
            // sendActivationCompleted set it as a user property instead.
            json.put("Введённый промокод", referralCode);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Рефералка/Активация/Корректный ввод", json);
    }

    public static void logReferralAutoActivation(String referralCode, String when) {
        JSONObject json = new JSONObject();
        try {
            // The code is not among the event properties; it goes only into the AnalyticsClient
            // user property below, with the before-first-trip flag always set to true.
            json.put("Как", when);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Рефералка/Активация/Автоматически", json);
        AnalyticsClient.getInstance().send(new EventBuilder()
                .set("Активировал промокод", referralCode)
                .set("Активировал промокод до первой поездки", true));
    }

    //endregion

    //region Analytics for the PUSH notification

    public static void logPushWebLoaded(Context context, String dateTime) {
        // Firebase goes first, then the tracker; logPushWebOpen sends them in the other order.
        // dateTime becomes the first segment of the event name.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("push_web_loaded", null);

        trackEvent(dateTime + "/Пуш/Страница загружена");

    }

    public static void logPushWebOpen(Context context, String dateTime) {
        // dateTime becomes the first segment of the event name, so each value is a separate event.
        trackEvent(dateTime + "/Пуш/Открыт");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("push_web_open", null);
    }
    //endregion

    //region Analytics for the ROAD TRIP

    public static void logStatsOpened() {
        trackEvent("Настройки/Статистика/Открыли");
    }

    public static void logStatsPeriod(boolean isLastTrip) {
        JSONObject json = new JSONObject();
        try {
            // isLastTrip picks between the last-trip and all-time period labels.
            json.put("Период", isLastTrip ? "Последняя поездка" : "За всё время");
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Аккаунт/Статистика/Выбран период", json);
    }

    public static void logTripTrackLoaded(String fileName, String from) {
        JSONObject json = new JSONObject();
        try {
            // The file name and source are recorded as given.
            json.put("Имя файла", fileName);
            json.put("Из", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Поездка/Трек/Загружен", json);
    }
    //endregion

    public static void logGpsSignalFound() {
        trackEvent("Радар/Звук/Сигнал GPS найден");
    }

    public static void logQuickStartChoose(String quickStartSettings) {
        JSONObject json = new JSONObject();
        try {
            // The setting is recorded as given.
            json.put("Настройка", quickStartSettings);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Настройки/Быстрый запуск/Необходимо выбрать", json);
    }

    public static void logVideoListOpened() {
        trackEvent("Видео/Список/Открыли список");
    }

    public static void logVideoUnavailable() {
        trackEvent("Видео/Список/Не получилось воспроизвести");
    }

    public static void logNoCameraDialog(String from) {
        // Goes through logEntry, so from becomes the From label and there is no value.
        logEntry("Диалог Нет камеры", from);
    }

    public static void logVideoPlaybackStart() {
        // A fixed value of 0 with no properties.
        trackEventWithValue("Видео/Список/Начали воспроизведение", 0L);
    }

    public static void logPointsSyncDeviceId(String ymClientId) {
        // Only a user property through AnalyticsClient; nothing goes to the tracker or Firebase.
        AnalyticsClient.getInstance().send(new EventBuilder().set("Points Sync Device ID", ymClientId));
    }

    public static void logHappyPathSound() {
        trackEvent("Радар/Звук/Счастливого пути");
    }

    public static void logSoundArrived() {
        trackEvent("Радар/Звук/Приехали");
    }

    public static void logPremiumDialogOpened(String from) {
        JSONObject json = new JSONObject();
        try {
            // from is both the From label and a property.
            json.put("Из", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventFull("Премиум/Диалог продления/Открыл", from, null, json, true);
    }

    public static void logQuickStartDialog(String from) {
        JSONObject json = new JSONObject();
        try {
            // from is recorded as a property only, not as a From label.
            json.put("Из", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Настройки/Быстрый запуск/Открыли диалог", json);
    }

    public static void logQuickStartDevice() {
        trackEvent("Настройки/Быстрый запуск/Диалог Подключите устройство");
    }

    public static void logStopPressed() {
        trackEvent("Уведомление о работе/Нажал Стоп");
    }

    public static void logQuickStartScreen(String from) {
        JSONObject json = new JSONObject();
        try {
            // Same property as logQuickStartDialog under the screen event name.
            json.put("Из", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Настройки/Быстрый запуск/Открыли экран", json);
    }

    public static void logSpeedAlertOpened() {
        trackEvent("Настройки/Сигнализировать о превышении/Открыл");
    }

    public static void logCurrencyError(String previousCC, String oldCC) {
        JSONObject json = new JSONObject();
        try {
            // previousCC and oldCC are recorded under the previous and current country keys, in
            // that order.
            json.put("Код предыдущей страны", previousCC);
            json.put("Код страны", oldCC);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Ошибка/Не удалось определить валюту", json);
    }

    public static void logCountryUndetermined(String CC, String from) {
        JSONObject json = new JSONObject();
        try {
            // The country code and source are recorded as given.
            json.put("Код страны", CC);
            json.put("Источник", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Определение страны без координат", json);
    }
}
