package app.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LevelEndEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;
import main.java.com.usefulsoft.radardetector.sound.CallReceiver;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

import org.json.JSONException;
import org.json.JSONObject;

// Builds analytics event payloads for audio settings, referrals, activation, support,
// quick start and trip completion, and passes them to the trackers.
public class AnalyticsHelper {

    public static String logTag = "AnalyticsHelper";

    /**
     * Each public tracker sends to AmplitudeTracker first and then calls logEmptyEvent with the
     * same event name.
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
     * The source goes in a separate string map under "From", not among the JSON properties.
     */
    public static void trackEventWithFrom(String str, String str2, Long l) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("From", str2);
        AmplitudeTracker.logEvent(str, hashMap, l, null, false);
        logEmptyEvent(str);
    }

    private static void trackEventFull(String str, String str2, Long l, JSONObject jSONObject, boolean z) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("From", str2);
        AmplitudeTracker.logEvent(str, hashMap, l, jSONObject, z);
        logEmptyEvent(str);
    }

    /**
     * Only AmplitudeTracker receives this event; unlike the other helpers, it does not call
     * logEmptyEvent.
     */
    private static void trackEventWithParams(String str, Long l, JSONObject jSONObject) {
        AmplitudeTracker.logEvent(str, new HashMap(), l, jSONObject, false);
    }

    public static void trackEventWithJson(String str, JSONObject jSONObject) {
        AmplitudeTracker.logEvent(str, jSONObject);
        logEmptyEvent(str);
    }

    /**
     * When rideDuration is EMPTY, the event is still sent, but with a null value, empty properties
     * and no Answers event. Otherwise charging must not be null, because it is unboxed for the
     * "Зарядка" property.
     */
    public static void sendTripFinished(String from, RideDuration rideDuration, Boolean charging, boolean recording, RideReport rideReport, AppScreen currentScreen) {
        Long minutes = null;
        JSONObject jSONObject = new JSONObject();
        if (rideDuration != RideDuration.EMPTY) {
            minutes = Long.valueOf(rideDuration.getMinutes());
            LevelEndEvent levelEndEvent = new LevelEndEvent();
            levelEndEvent.putLevelName("Поездка завершена");
            levelEndEvent.putScore(minutes);
            // A ride counts as a success from 15 whole minutes on: 14 reports false and 15 reports
            // true.
            levelEndEvent.putSuccess(rideDuration.getMinutes() >= 15);
            Answers.getInstance().logLevelEnd(levelEndEvent);
            try {
                jSONObject.put("Длительность, мин.", minutes);
                jSONObject.put("Запись", recording ? "Включена" : "Выключена");
                jSONObject.put("Зарядка", charging ? "Есть" : "Нет");
                jSONObject.put("Интерфейс", getScreenName(currentScreen));
                putRideReportDetails(jSONObject, rideReport);
            } catch (JSONException e) {
                // A failed put only logs. The event is still sent with the keys added before the
                // failure, and the same holds for every catch block in this class.
                AppLogger.error(logTag, "Amplitude JSON", e);
            }
        }
        trackEventFull("Поездка/Завершили", from, minutes, jSONObject, true);
    }

    /**
     * activation must not be null, because its name() is read. The same code goes to the event, to
     * the analytics client's user properties and to the Firebase "invite_code" user property.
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
        // The flag is true when the code was activated before any trip, so it is the negation of
        // hadTrip.
        AnalyticsClient.getInstance().setUserProperties(new EventBuilder().set("Активировал промокод", code).setFlag("Активировал промокод до первой поездки", !hadTrip));
        FirebaseAnalytics.getInstance(context).setUserProperty("invite_code", code);
    }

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

    public static void sendConnectedDevices(List<String> deviceList) {
        List arrayList = new ArrayList<>();
        int size = deviceList.size();
        // The first entry is skipped
        for (int i = 1; i < size; i++) {
            arrayList.add(deviceList.get(i));
        }
        JSONObject jSONObject = new JSONObject();
        try {
            // The count leaves out the skipped first entry: three devices report 2, and an empty
            // or one-item list reports 0. deviceList must not be null.
            jSONObject.put("Число устройств", arrayList.size());
            jSONObject.put("Подключенные устройства", arrayList);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Настройки/Быстрый запуск/Диалог Выберите устройство", jSONObject);
    }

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

    public static void sendReferralStatusOpened(Long trips, Long discount, boolean updated, String screen) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Поездок", trips);
            // discount is unboxed here, so it must not be null. A null trips value only drops
            // "Поездок", because JSONObject.put removes a key that is given null.
            jSONObject.put("Скидка", formatProgress(discount.longValue()));
            jSONObject.put("Обновлено", updated);
            if (!StringHelper.isBlank(screen)) {
                jSONObject.put("Из", screen);
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson("Рефералка/Статус/Открыт экран", jSONObject);
    }

    public static void sendReferralDaysLeftOpened(String title, Long trips, Long discount, String daysLeft, String screen) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Поездок", trips);
            jSONObject.put("Скидка", formatProgress(discount.longValue()));
            jSONObject.put("Дней осталось", daysLeft);
            jSONObject.put("Из", screen);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        // title becomes part of the event name, so each title produces a separate event rather
        // than a property value.
        trackEventWithJson("Рефералка/" + title + "/Открыт экран", jSONObject);
    }

    public static void sendReferralErrorShown(Long code, String message, String action, String screen, String source) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Код", code);
            jSONObject.put("Текст", message);
            jSONObject.put("Запрос", action);
            if (!StringHelper.isBlank(source)) {
                jSONObject.put("Из", source);
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        // screen is part of the event name. The optional source becomes the "Из" property and is
        // left out when blank.
        trackEventWithJson("Рефералка/" + screen + "/Показана ошибка", jSONObject);
    }

    public static void sendReferralUpdateDialogShown(String type, long oldTrips, long oldDiscount, Long trips, Long discount, String title, String text, String daysLeft) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("Тип", type);
            // Previous values are reported only when they changed. trips and discount must not be
            // null, because both are unboxed for these comparisons.
            if (oldTrips != trips.longValue()) {
                jSONObject.put("Поездок было", oldTrips);
            }
            jSONObject.put("Поездок", trips);
            if (oldDiscount != discount.longValue()) {
                jSONObject.put("Скидка была", formatProgress(oldDiscount));
            }
            jSONObject.put("Скидка", formatProgress(discount.longValue()));
            jSONObject.put("Заголовок", title);
            jSONObject.put("Текст", text);
            if (!StringHelper.isBlank(daysLeft)) {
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

    public static void sendSupportOpened(String screen, String categoryCode, boolean online) {
        JSONObject jSONObject = new JSONObject();
        try {
            // On a fresh object, accumulate stores single values just as put does. The screen is
            // sent twice, as "Экран" and as the "From" source.
            jSONObject.accumulate("Экран", screen);
            jSONObject.accumulate("Метка", categoryCode);
            jSONObject.accumulate("Онлайн", online);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventFull("Поддержка/Открыли", screen, null, jSONObject, true);
    }

    private static void sendActivationPush(String screen, long timeSinceFirstLaunch, String suffix) {
        JSONObject jSONObject = new JSONObject();
        try {
            String str = "Тип";
            String str2 = "Самодельный";
            // Devices at API level 21 or higher report "Стандартный", and older ones report
            // "Самодельный".
            if (Build.VERSION.SDK_INT >= 21) {
                str2 = "Стандартный";
            }
            jSONObject.put(str, str2);
            jSONObject.put("Время с первого запуска, ч.", new RideDuration(timeSinceFirstLaunch).getHours());
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        // The event value is the raw timeSinceFirstLaunch, while the property holds the same time
        // converted to hours by RideDuration.
        trackEventFull("Активация/Пуш/" + suffix, screen, Long.valueOf(timeSinceFirstLaunch), jSONObject, true);
    }

    public static void sendActivationForegroundScreen(String screen, long timeSinceFirstLaunch) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("На экране", screen);
            jSONObject.put("Время с первого запуска, ч.", new RideDuration(timeSinceFirstLaunch).getHours());
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithValueAndJson("Активация/Пуш/Водительское приложение на экране", Long.valueOf(timeSinceFirstLaunch), jSONObject);
    }

    public static void sendRadarFormOpened(String from, String notificationStatus) {
        JSONObject jSONObject = new JSONObject();
        // With a blank notification status, no properties are added at all, not even the "Откуда"
        // source, but the event is still sent.
        if (!StringHelper.isBlank(notificationStatus)) {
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
            // A JSONException partway through leaves only the properties written before it, and
            // the event is still sent.
            addAudioSettings(context, jSONObject);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEventWithJson(new StringBuilder().append("Радар/Звук/Звонок ").append(isStart ? "начат" : "завершён").toString(), jSONObject);
    }

    /**
     * Writes the sound route, the call-related settings, whether a call is active, and the volume
     * into the given object. Any JSONException is passed to the caller.
     */
    private static void addAudioSettings(Context context, JSONObject jSONObject) throws JSONException {
        AudioState alerts = Services.getAlerts();
        String mode = "Тишина";
        if (alerts.getSoundMode() != SoundMode.Off) {
            mode = "Динамик";
        }
        boolean scoTurnedOn = alerts.isScoOn(context);
        boolean a2dpTurnedOn = alerts.isA2dpOn(context);
        // Bluetooth routes override the speaker or silence choice above, and both routes together
        // take precedence over either one alone, so this check must stay first.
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
        jSONObject.put("В режиме радио", settingsPreferences.getSoundRadioInterrupt().getValue() ? "Прерывать" : "Через смартфон");
        jSONObject.put("Звонок", CallReceiver.isCallActive());
        jSONObject.put("Громкость", settingsPreferences.getSoundVolume().getValue());
    }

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
        // The Firebase event carries only the foreground flag; title and message are not sent to
        // Firebase.
        Bundle bundle = new Bundle();
        bundle.putBoolean("app_foreground", inForeground);
        FirebaseAnalytics.getInstance(context).logEvent("osago_question_push_received", bundle);
    }
}
