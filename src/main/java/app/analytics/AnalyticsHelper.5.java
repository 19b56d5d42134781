package app.analytics;
import android.content.pm.PackageManager;
import android.os.Bundle;
import java.util.List;

import main.java.com.usefulsoft.radardetector.server.AddPoint;
import main.java.com.usefulsoft.radardetector.server.MergePoint;
import main.java.com.usefulsoft.radardetector.server.Server;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {

    public static String logTag = "AnalyticsHelper";

    /**
     * Each point is counted by the first changeLog prefix it matches. Points with any other
     * prefix, and "New" entries that are not an AddPoint, are not counted. A null changeLog throws
     * NullPointerException, which the JSONException handler does not catch.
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

            for (final MergePoint point : points) {
                if (point.changeLog.startsWith("Rate+")) {
                    countConfirm++;
                } else if (point.changeLog.startsWith("Rate-")) {
                    countDel++;
                } else if (point.changeLog.startsWith("Edit")) {
                    countChange++;
                } else if (point.changeLog.startsWith("New") && point instanceof AddPoint) {
                    final AddPoint addedPoint = ((AddPoint) point);

                    // Every added type other than Ambush is counted as a stationary object.
                    if (addedPoint.type == PointType.Ambush) {
                        countAddAmbush++;
                    } else {
                        countAddStation++;
                    }
                }
            }

            // A zero counter leaves its key out, so a missing key means none of that kind.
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
        trackValueEvent("Объект/Синхронизация/Выполнена", 0L, values);
    }

    /**
     * With an empty list the "Список" key is absent. The elapsed time becomes part of the event
     * name rather than a property.
     */
    public static void sendInstalledApps(final List<String> list, final long timeInMs) {
        final JSONObject values = new JSONObject();
        try {
            for (int i = 0; i < list.size(); i++) {
                // With org.json's accumulate, a single app is stored as a plain string and two or
                // more become an array under the same key.
                values.accumulate("Список", list.get(i));
            }
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        EventTracker.track("Приложения/Установленные/В d" + timeInMs, values);
    }

    /**
     * An empty report adds nothing. The bundle is optional and, when given, receives the same
     * values under fixed "economy_" keys. JSON errors go to the caller.
     */
    private static void addEconomyFields(final Economy report,
                                         final JSONObject values, Bundle bundle) throws JSONException {
        if (!report.isEmpty()) {
            // RUB gets a text label, USD and EUR get a symbol, and any other code stays as the ISO
            // code. The property key and the bundle key both change with the currency, for example
            // "economy_руб.".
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

            // Whole 30-day months, rounded down by integer division: 75 days gives 2, and 29 days
            // gives 0.
            final long ban = report.getDistance().getDays() / (30 * 1);
            values.put("Экономия, месяцы лишения", ban);
            if (bundle != null) {
                bundle.putLong("economy_ban_month", ban);
            }
        }
    }

    public static void sendRideReportOpened(final RideReport rideReportData) {
        final JSONObject values = new JSONObject();

        try {
            putRideReportDetails(values, rideReportData);
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackEvent("Реклама Штрафов/Результаты поездки/Открыли диалог", values);
    }

    private static void putRideStatus(final RideReport rideReportData,
                                      final JSONObject values) throws JSONException {
        // The null and non-null cases write under different keys, "Статус" and "Статус поездки".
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

    public static void sendInitStatus(final TrackingStatus previous,
                                      final TrackingStatus returnStatus,
                                      final RideDuration appTimer) {
        final JSONObject values = new JSONObject();
        try {
            values.put("Был статус", getStatusName(previous));
            // For UseNetwork and UseGps the new status appears only in the event name, not as a
            // property.
            if (returnStatus != TrackingStatus.UseNetwork && returnStatus != TrackingStatus.UseGps) {
                values.put("Стал статус", getStatusName(returnStatus));
            }

            values.put("Время с начала инициализации, с", appTimer.getSeconds());
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        // The elapsed seconds are sent both as the event value and as a property.
        trackValueEvent("Радар/Инициализация/" + getStatusName(returnStatus), appTimer.getSeconds(), values);
    }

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
            // This is true only when sending is allowed, the rating passes the server check and
            // the point was saved locally.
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
            // The timer may be null, in which case the field is omitted.
            if (appTimer != null) {
                values.put("Таймер добавления, с", appTimer.getSeconds());
            }
            values.put("Добавлено нажатием", isAddedByButton);
            // With a null report this replaces the "Статус" value put above.
            putRideStatus(rideReport, values);

            // Blank entries are skipped. A null array throws NullPointerException here.
            for (String hackApp : appsToHack) {
                if (!StringUtils2.isBlank(hackApp)) {
                    values.accumulate("Приложения для взлома", hackApp);
                }
            }
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }

        trackValueEvent("Объект/Добавление/Добавил", 0L, values);
    }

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

    public static void sendPremiumOpened(final RideStatisticsPrefs report, final String fromScreenName) {
        final JSONObject values = new JSONObject();
        try {
            values.put("Из", fromScreenName);
            // The bundle is null, so economy values go only into the JSON.
            addEconomyFields(new Economy(report), values, null);
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Премиум/Статус/Открыл форму", fromScreenName, null, values, true);
    }

    public static void sendPremiumPurchaseOpened(final RideStatisticsPrefs report, final String fromScreenName, final boolean offerFreeMonth) {
        final JSONObject values = new JSONObject();
        try {
            values.put("Из", fromScreenName);
            values.put("Предлагаем бесплатный премиум", offerFreeMonth);
            addEconomyFields(new Economy(report), values, null);
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Премиум/Покупка/Открыл форму", fromScreenName, null, values, true);
    }

    public static void sendScreenOpened(final AppScreen screen) {
        String screenName = "";
        // Screens not listed leave the name empty, which gives the event "Поездка/Экран/". A null
        // screen throws NullPointerException.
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

    public static void sendPositionReceived(final RideDuration appTimer) {
        trackValueEvent("Радар/Инициализация/Получили позицию", appTimer.getSeconds());
    }

    /**
     * Only 0, 1 and 2 are accepted. Any other value throws IllegalStateException.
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
     * A null report is logged with a new exception as a marker, without throwing, and the caller
     * then sends the event without details.
     */
    private static void putRideReportDetails(final JSONObject values, final RideReport rideReport)
            throws JSONException {
        if (rideReport != null) {
            values.put("Предупреждений", rideReport.getEndTime());
            values.put("Превышений", rideReport.getDuration());
            values.put("Средняя скорость, км/ч", rideReport.getType());
            // Divided by 1000 so the value is reported in kilometres.
            values.put("Расстояние, км", rideReport.getStartTime() / 1000);
            values.put("Длительность в отчёте, мин", rideReport.getDistance().getMinutes());

            addEconomyFields(rideReport.getEconomy(), values, null);
        } else {
            // The exception is created only so the log carries a stack trace. It is never thrown.
            AppLogger.error(logTag, "report is null", new NullPointerException());
        }
    }

    public static void sendHfpSetting(final boolean interruptCall) {
        trackEvent("Настройки/Звук/HFP/"
                + (interruptCall ? "Прерывать" : "Через смартфон"));
    }

    public static void sendA2dpSetting(final boolean play, final boolean playAsHfp) {
        // When play is true, playAsHfp is ignored.
        trackEvent("Настройки/Звук/A2DP/"
                + (play ? "Приглушать" : (playAsHfp ? "Как HFP" : "Не приглушать")));
    }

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
        trackEvent("Быстрый запуск/Стоп");
    }

    /**
     * The two arrays are read in parallel. If grantResults is shorter, this throws
     * ArrayIndexOutOfBoundsException. Each permission is added to the granted or the not-granted
     * list, and an empty permissions array sends no properties.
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
     * Any screen other than Radar, Map and Recorder maps to "Фон".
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

    public static void sendRatingDialogHidden(final int rating,
                                              final int dontShowCount,
                                              final long lastShown,
                                              final String dontShowDate,
                                              final RideStatisticsPrefs report,
                                              final int startCount,
                                              final String premiumFrom) {
        final JSONObject values = new JSONObject();
        try {
            // The rating is put before the other fields, so it survives a JSONException raised
            // while adding them.
            values.put("Оценка", rating);
            putEconomyFields(dontShowCount, lastShown, dontShowDate, report, startCount, premiumFrom, values);
        } catch (final JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("Оценка/Диалог магазина/Скрыт", values);
    }
}
