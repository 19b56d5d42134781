package app.analytics;

import android.content.Context;
import com.smartdriver.antiradar.pro.R;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {

    public static String logTag = "AnalyticsHelper";

    public static void logPromoScreenSeen() {
        trackEvent("Акция/Экран/Увидел экран");
    }

    /**
     * Sends the same event name as logPromoScreenSeen, so the two calls cannot be told apart in
     * the collected data.
     */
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

    public static void logVolumeDialogShown() {
        // Recorded as a screen view, while the dialog's button actions below are recorded as
        // events.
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

    public static void logRideStatisticsDialogShown() {
        trackEvent("Диалог статистики поездки/Показан");
    }

    public static void logXiaomiBackgroundDialogSeen() {
        // MIUI details are attached so the dialog impression can be split by MIUI build.
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("MIUI version name", MiuiHelper.getVersionName());
            eventProperties.put("MIUI version code", MiuiHelper.getVersionCode());
            eventProperties.put("MIUI internal storage", MiuiHelper.getInternalStorage());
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
     * Maps the stored voice index to its entry in R.array.voices. This may write back to the
     * preference, so reading the name can change settings.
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
     * Unlisted directions yield an empty string rather than an error, unlike getStatusName and
     * getPointTypeName. A null argument throws NullPointerException, as for any enum switch.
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
     * Every TrackingStatus value must have a case here. Otherwise the call throws
     * IllegalStateException.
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
     * Every PointType value needs a case here. An unmatched type is logged and then thrown as
     * IllegalStateException, which aborts whatever event was being built.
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
                // The separator is an en dash (U+2013), not a hyphen, so the reported name differs
                // from one typed with a plain hyphen.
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

    public static void logDatabaseUpdateNoInternet() {
        trackEvent("Диалог Выключен интернет при обновлении базы");
    }

    public static void logUnitsChanged(int val) {
        JSONObject eventProperties = new JSONObject();
        try {
            // Only 0 maps to kilometers. Every other value, including negatives, is reported as
            // miles.
            eventProperties.put("Значение", val == 0 ? "Километры" : "Мили");
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Настройки/Единицы/Изменил", eventProperties);
    }

    public static void logSpeedChange(int oldVal, int newVal) {
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Старое, км/ч", oldVal);
            eventProperties.put("Новое, км/ч", newVal);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        // The new threshold is also passed as the event value, besides the property.
        trackEvent("Настройки/Сигнализировать о превышении/Изменил", Long.valueOf(newVal), eventProperties);
    }

    public static void logBlockSizeChange(int newW, int newH, int oldW, int oldH) {
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Было", oldW + "_" + oldH);
            eventProperties.put("Стало", newW + "_" + newH);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Радар/Засады/Изменены размеры блока", eventProperties);

        // A second, separate event carries only the new size, in the same width_height form as the
        // first.
        AnalyticsClient.getInstance().track(new EventBuilder()
                .put("Коэффициенты онлайн блока, широта_долгота", newW + "_" + newH));
    }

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
     * Shared by the rating-given and rating-dialog events so both carry the same request context,
     * economy figures and ride totals. A JSONException from any put stops the remaining fields
     * from being added.
     */
    private static void putEconomyFields(int callNum, long intervalDays, String premStatus, RideStatisticsPrefs stats,
                                         int hourOfDay, String atTheEnd, JSONObject eventProperties) throws JSONException {
        eventProperties.put("Просьба номер", callNum);
        eventProperties.put("Дней с прошлой просьбы", intervalDays);
        eventProperties.put("Когда просим", atTheEnd);
        eventProperties.put("Премиум", premStatus);

        // Economy is derived from the same stats object whose raw totals follow, so both views
        // describe the same ride data.
        Economy e = new Economy(stats);
        AnalyticsHelper.addEconomyFields(e, eventProperties, null);

        eventProperties.put("Предупреждений", stats.getAlerts().get());
        eventProperties.put("Превышений", stats.getSpeedExceeds().get());
        final Long distInM = stats.getDistanceInMeters().get();
        final Long durMin = stats.getDurationInMinutes().get();
        // meters per minute to km/h
        eventProperties.put("Средняя скорость, км/ч", (int) (distInM * 0.06f / durMin));
        // Integer division truncates, so 1999 m is reported as 1 km.
        eventProperties.put("Расстояние, км", distInM / 1000);
        eventProperties.put("Длительность, мин", durMin);
        eventProperties.put("Час дня", hourOfDay);
    }


    public static void logFileShared(int size, String packageName, String className) {
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Число файлов", size);
            // Blank package or class names are left out of the properties rather than sent empty.
            if (!StringUtils2.isBlank(packageName))
                eventProperties.put("Выбрано приложение, package", packageName);
            if (!StringUtils2.isBlank(className))
                eventProperties.put("Выбрано приложение, class", className);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Видео/Список/Нажал Поделиться", eventProperties);
    }

    public static void logBluetoothDetected(long detectedMillis) {
        JSONObject eventProperties = new JSONObject();
        try {
            // The property holds whole hours as computed by RideDuration, while the event value
            // below stays in raw milliseconds.
            eventProperties.put("Время с первого запуска, ч.", new RideDuration(detectedMillis).getHours());
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Активация/Пуш/Обнаружен Bluetooth авто", Long.valueOf(detectedMillis), eventProperties);
    }

    public static void logRadarInitStart(Context context) {
        trackEventWithJson("Радар/Инициализация/Экран начните поездку", new JSONObject());
    }
}
