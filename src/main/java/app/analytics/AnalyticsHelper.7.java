package app.analytics;

import android.content.Context;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper for Amplitude analytics.
 */
public class AnalyticsHelper {

    public static String logTag = "AnalyticsHelper";


    public static void logSettings(String action) {
        trackEvent("Настройки/" + action);
    }

    public static void logGuideOpened(String guideCase) {
        JSONObject json = new JSONObject();
        // If put fails, the error is logged and the event is still sent, carrying only the keys
        // added before the failure. A null value leaves the key out, because put with null removes
        // the mapping.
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
        // Unlike logEntry, this passes 0L rather than null as the last argument to trackTimed.
        trackTimed("Объект/Редактирование/Открыл форму", from, 0L);
    }

    public static void logDemoLinkOpened(String from) {
        logEntry("Активация/Демо в настройках/Открыл ссылку", from);
    }

    public static void logObjectNoCoords(String action) {
        logEntry("Объект/Добавление/Нет координат", action);
    }

    /**
     * Shared path for entry events. The last argument to trackTimed is always null here.
     */
    private static void logEntry(String event, String from) {
        trackTimed(event, from, null);
    }

    //region Analytics for the RADAR

    public static void logRadarStart() {
        trackScreen("Радар/Состояние/Нажали старт");
    }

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
        // The last argument is always null for this event.
        trackEventWithFrom("Радар/Состояние/Запустили", from, null);
    }

    public static void logRadarWaitingPosition() {
        trackEvent("Радар/Инициализация/Начали ждать позицию");
    }

    public static void logLocationEnabled(String provider) {
        // The provider is upper-cased with the default locale and built into the event name, so
        // each provider yields a separate event. A null provider throws NullPointerException, and
        // nothing is sent.
        trackEvent("Радар/Местоположение/Включен " + provider.toUpperCase() + " в поездке");
    }

    public static void logLocationDisabled(String provider) {
        trackEvent("Радар/Местоположение/Отключен " + provider.toUpperCase() + " в поездке");
    }

    public static void logLocationWhatToDo() {
        // Sends an empty property object instead of going through trackEvent.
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
        // Shares sendActivationPush with logTimedOpen. Only the last argument differs.
        sendActivationPush(tripType, daysLeft, "Активация");
    }

    public static void logTimedOpen(String tripType, long daysLeft) {
        sendActivationPush(tripType, daysLeft, "Открыт");
    }

    public static void logPushActivated() {
        trackEvent("Активация/Пуш/Сработал");
    }
    //endregion

    //region Analytics for the PERMISSIONS

    public static void logMiuiPermissions(boolean isMiui) {
        JSONObject json = new JSONObject();
        try {
            json.put("MIUI", isMiui);
            // Version fields are added only when isMiui is true. If any of them fails, the
            // remaining ones are skipped, but the event is still sent.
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
            json.put("Из", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Рефералка/Активация/Открыт экран", json);
    }

    public static void logReferralCorrectInput(String referralCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("Введённый промокод", referralCode);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Рефералка/Активация/Корректный ввод", json);
    }

    public static void logReferralAutoActivation(String referralCode, String when) {
        JSONObject json = new JSONObject();
        try {
            json.put("Как", when);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        // The referral code is not among the event properties. It reaches only the user
        // properties, which are updated after the event is tracked, together with a flag that is
        // always true.
        trackEventWithJson("Рефералка/Активация/Автоматически", json);
        AnalyticsClient.getInstance().updateUserProperties(new EventBuilder()
                .set("Активировал промокод", referralCode)
                .setFlag("Активировал промокод до первой поездки", true));
    }

    //endregion

    //region Analytics for the PUSH notification

    public static void logPushWebLoaded(Context context, String dateTime) {
        // Each push web event also goes to Firebase under a fixed name with no parameters.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("push_web_loaded", null);

        // dateTime is the leading segment of the event name, so every distinct value produces a
        // separate event name.
        trackEvent(dateTime + "/Пуш/Страница загружена");

    }

    public static void logPushWebOpen(Context context, String dateTime) {
        // Here the own event is tracked before the Firebase one, the reverse of the order in
        // logPushWebLoaded.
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
            // Only two labels are possible. True maps to the last-trip label and false to the
            // all-time label.
            json.put("Период", isLastTrip ? "Последняя поездка" : "За всё время");
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Аккаунт/Статистика/Выбран период", json);
    }

    public static void logTripTrackLoaded(String fileName, String from) {
        JSONObject json = new JSONObject();
        try {
            // Both keys are put in one try block, so a failure on the first key also drops the
            // second one.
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
        logEntry("Диалог Нет камеры", from);
    }

    public static void logVideoPlaybackStart() {
        // The value is always 0 for this event.
        trackEventWithValue("Видео/Список/Начали воспроизведение", 0L);
    }

    public static void logPointsSyncDeviceId(String ymClientId) {
        // Stored only as a user property. No event is tracked.
        AnalyticsClient.getInstance().updateUserProperties(new EventBuilder().set("Points Sync Device ID", ymClientId));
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
            json.put("Из", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        // from is passed twice: as a separate argument and inside the JSON properties. The final
        // argument is true only in this helper.
        trackEventFull("Премиум/Диалог продления/Открыл", from, null, json, true);
    }

    public static void logQuickStartDialog(String from) {
        JSONObject json = new JSONObject();
        try {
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
            // The first argument goes under the previous-country key. The second goes under the
            // plain country-code key.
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
            json.put("Код страны", CC);
            json.put("Источник", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEventWithJson("Определение страны без координат", json);
    }
}
