package app.analytics;

import android.content.Context;
import android.os.Bundle;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.Locale;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {
    public static String logTag = "AnalyticsHelper";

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

    public static void trackPointEdited(Context context, PointType beforeType, PointType afterType, int speedBefore, int speedAfter,
                                        long id, boolean send, String status, String deviceId, String suffix) {
        String event = "Объект/Редактирование/Отредактировал";

        JSONObject values = new JSONObject();
        try {
            // The type pair is sent only when the type changed, and the limit pair only when the
            // limit changed. Unchanged values are absent, not equal.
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

        // Sent even if JSON filling failed, with whatever fields were put before the exception.
        trackEvent(event, 0l, values);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The Firebase event carries no parameters. The details go to Amplitude only.
        firebaseAnalytics.logEvent("ride_point_edit", null);
    }

    public static void trackSpeedingAlertShown(Context context, Warning warning, int userSpeedLimit, AppScreen screen, RideReport rideReport) {
        String event = "Радар/Предупреждение/Показано";

        JSONObject values = new JSONObject();
        Bundle eventYandexValues = new Bundle();
        try {
            fillPointParams(context, warning, values, eventYandexValues);

            putRideStatus(rideReport, values);

            values.put("Настройка порога, км/ч", userSpeedLimit);
            // A point speed of zero sends no speeding fields at all. The fields are only added
            // when the point has a non-zero limit.
            if (warning.point.speed != 0) {
                float speeding = warning.speed - warning.point.speed;
                // This also subtracts the user's threshold, so it goes negative when the driver is
                // over the limit but under the threshold. For example, speed 75, limit 60 and
                // threshold 10 give speeding 15 and over-threshold 5.
                float speedingOverUserLimit = warning.speed - warning.point.speed - userSpeedLimit;
                // The long cast truncates toward zero. Both operands are ints, so the difference
                // is already whole.
                values.put("Превышение, км/ч", (long) speeding);
                eventYandexValues.putLong("speeding", (long) speeding);
                values.put("Превышение порога, км/ч", (long) speedingOverUserLimit);
                eventYandexValues.putLong("speeding_over_user_limit", (long) speedingOverUserLimit);
            }

            values.put("Интерфейс", getScreenName(screen));

            AppLogger.verbose(logTag, values.toString());
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        // Firebase is sent before Amplitude here, and the bundle is sent even if JSON filling
        // stopped part way. In that case both events carry only the fields put before the
        // exception.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("ride_alert", eventYandexValues);

        trackEvent(event, 0l, values);
    }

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
        // Logged as 100 minus warning.percent, so a percent of 30 is sent as 70.
        values.put("Дистанция до объекта, % от всей", 100 - warning.percent);
        values.put("Ограничение, км/ч", warning.point.speed);
        eventYandexValues.putInt("speed_limit", warning.point.speed);
        values.put("Скорость, км/ч", warning.speed);
        eventYandexValues.putInt("speed", warning.speed);

        addAudioSettings(context, values);

        // The voice read here is passed back to isVoiceEnabled, so both logged values refer to the
        // same voice.
        Integer voice =  ServiceLocator2.getAlerts().getVoice(context);
        values.put("Голос", voice);
        values.put("Использовать голос", ServiceLocator2.getAlerts().isVoiceEnabled(context, voice));
    }

    public static void trackOsagoEnd(Context context, Clock dateEnd) {
        String event = "ОСАГО/Главная/Указана дата окончания";

        // The day is unpadded and the month is zero-padded, so day 5 of month 3 prints as
        // "5.03.<year>". Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        String dateEndPrint = String.format(Locale.ENGLISH, "%d.%02d.%d",
                dateEnd.dayOfMonth().get(),
                dateEnd.monthOfYear().get(),
                dateEnd.year().get());

        Clock now = Clock.now();
        // The day count runs from now to dateEnd.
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
        analyticsClient.setUserProperties(new EventBuilder()
                .set("ОСАГО заканчивается", dateEndPrint)
                .set("ОСАГО заканчивается, timestamp", dateEnd.getMillis())
        );

        Bundle bundle = new Bundle();
        bundle.putLong("duration_days", durationDays);
        bundle.putLong("end_timestamp", dateEnd.getMillis());
        bundle.putString("end_date", dateEndPrint);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("osago_end", bundle);
        // The same printed date is also stored as a Firebase user property, so it outlives this
        // single event.
        firebaseAnalytics.setUserProperty("osago_end", dateEndPrint);
    }

    public static void trackDatabaseUpdated(Context context, RideDuration rideDuration, long rideMinutes, String county, int countPoint,
                                            int error, LocationTracker2.BaseTest test, PointStorage.SyncResult status, String type, boolean isFirstApp,
                                            InternetPoints internetPoints) {
        // This is only a prefix. The outcome suffix is appended after the values are built.
        String event = "Радар/База/";

        JSONObject values = new JSONObject();
        try {
            AppPreferences appPreferences = new AppPreferences(context);

            values.put("Центр базы, широта", appPreferences.baseCenterLatitude().get());
            values.put("Центр базы, долгота", appPreferences.baseCenterLongitude().get());
            values.put("Дата базы", formatDuration(appPreferences.baseDate().get()));
            values.put("Дата последней ошибки обновления", formatDuration(appPreferences.lastUpdateErrorDate().get()));

            // internetPoints is dereferenced only in this branch, so only the not-updated case
            // reads it.
            if (status.isNotUpdated()) {
                values.put("Центр предлагаемой базы, широта", internetPoints.centerLatitude);
                values.put("Центр предлагаемой базы, долгота", internetPoints.centerLongitude);
                values.put("Дата предлагаемой базы", formatDuration(internetPoints.date));
                values.put("Ключ предлагаемой базы", internetPoints.key);
                values.put("Камер в текущей стране", internetPoints.camerasInCountry);
            }

            values.put("Оффлайн", isFirstApp);
            values.put("Источник", type);
            values.put("Страна", county);
            values.put("Объектов", countPoint);
            values.put("Время обновления, с.", rideDuration.getSeconds());
            // Omitted when there is no previous update or when it was under one whole hour ago.
            if (status.getSinceLastUpdate() != null && status.getSinceLastUpdate().getHours() != 0)
                values.put("Время с последнего обновления, ч.", status.getSinceLastUpdate().getHours());
            values.put("Время с начала поездки, мин.", rideMinutes);

            values.put("Попытка загрузки", error);
            values.put("Тестовый объект", test.getTestObject());
            if (test.getLatitude() != null)
                values.put("Тестовый объект, широта", test.getLatitude());
            if (test.getLongitude() != null)
                values.put("Тестовый объект, долгота", test.getLongitude());

            // Zero counters are left out to keep the event small. Only non-zero ones are sent.
            if (status.getFailedCount() != 0) {
                values.put("Не удалось сохранить объектов", status.getFailedCount());
            }
            if (status.getUserChangesCount() != 0) {
                values.put("Наложено пользовательских изменений", status.getUserChangesCount());
            }
            if (status.getRemovedTemporaryCount() != 0) {
                values.put("Удалено временных объектов", status.getRemovedTemporaryCount());
            }
            // The saved count is sent only when it differs from the object count, meaning some
            // saves did not match.
            if (status.getSavedCount() != countPoint) {
                values.put("Успешных сохранений", status.getSavedCount());
            }

            values.put("Ключ", appPreferences.baseKey().get());

        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        // The suffix is chosen by the same isNotUpdated check that decided whether the
        // proposed-base fields were added.
        event += status.isNotUpdated() ? "Не обновлена" : "Обновлена";

        trackEventWithJson(event, values);
    }

    public static void trackGpsFound(Context context, RideDuration rideDuration, PositionInfo locationStorage) {
        String event = "Радар/Местоположение/Нашли GPS в поездке";

        // The same minute count is both a property and the numeric value passed to trackEvent.
        long loseTime = rideDuration.getMinutes();

        JSONObject values = new JSONObject();
        try {
            values.put("Длительность потери, мин.", loseTime);

            // A null position still sends the event, just without coordinates or speed.
            if (locationStorage != null) {
                values.put("Широта", locationStorage.getLatitude());
                values.put("Долгота", locationStorage.getLongitude());
                values.put("Скорость", (long) locationStorage.getSpeed());
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEvent(event, loseTime, values);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("ride_gps_found", null);
    }

    public static void trackGpsLost(Context context, RideDuration rideDuration, PositionInfo locationStorage, long locationBefore) {
        String event = "Радар/Местоположение/Потеряли GPS в поездке";

        // Despite the property name below, this is the duration given by rideDuration. It is also
        // the trackEvent value.
        long loseTime = rideDuration.getMinutes();

        JSONObject values = new JSONObject();
        try {
            values.put("Длительность поездки, мин.", loseTime);

            if (locationStorage != null) {
                values.put("Широта последнего местоположения", locationStorage.getLatitude());
                values.put("Долгота последнего местоположения", locationStorage.getLongitude());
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

}
