/*
 * Static geometry helpers for the radar alerts: distance and bearing through Android's
 * Location.distanceBetween, a Vincenty forward projection of the current position, speed-dependent
 * alert radii, unit conversions and a bounding box around a point. isInAlertSector ties several of
 * them together. It takes distance and bearing results as computeDistanceAndBearing fills them and
 * checks the point's direction against the car's heading with angleDifference. It then gets the
 * reach from getAlertDistance, which may fall back to getZoneRadius, and finally tests a widening
 * beam. Settings are read through new preference objects on each call.
 */
package app.analytics;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;

public class GeoUtils {
    public static String logTag = "RadarUtils";

    /**
     * Returns the smallest gap between two headings in degrees by trying the raw difference and
     * the difference shifted by plus or minus 360; for 350 and 10 the candidates are 340, 20 and
     * 700, giving 20. For inputs in 0..360 the result lies in 0..180.
     */
    public static double angleDifference(double direction1, double direction2) {
        return Math.min(
                Math.min(
                        Math.abs(direction1 - direction2),
                        Math.abs((direction1 - direction2 - 360))
                ),
                Math.abs(direction1 - direction2 + 360)
        );
    }

    /**
     * Получает дистанцию до зоны, рассчитанную по скорости, либо ту, которую
     * пользователь сам задал в настройках
     * @param speed Скорость
     * @param distance Дистанция точки; 1000 означает расчёт радиуса зоны по скорости
     * @param direction Вид направления точки
     * @return Дистанция для сигнала
     */
    public static double getAlertDistance(Context context, float speed, int distance, RadarPoint.DirectionType direction) {
        // A stored warning distance of -1 means the user set no value; any other value overrides
        // both the point's own distance and the speed-based shift.
        int measuredWarningDistance = new SettingsPreferences(context).getWarningDistance().get();
        float alertDistance;
        if (measuredWarningDistance == -1) {
            // Пользователь не указал свое расстояние для предупреждения
            if (distance == 1000) {
                alertDistance = getZoneRadius(context, speed, direction);
            } else {
                alertDistance = distance;
            }
            // The shift is 2000*speed/3600 metres, the ground covered in two seconds if speed is
            // in km/h; at 90 it adds 50, so a 700 m zone becomes 750.
            if (ServiceLocator2.getAlerts().isDistanceShiftEnabled(context)) {
                // Сдвиг дистанции пропорционально скорости
                int pushRadiusShift = (int) ((2 * 1000) * speed / 3600);
                Log.v(logTag, String.format("distance = %1$d, shifted distance = %2$d, shift = %3$d",
                        (int) alertDistance, (int) alertDistance + pushRadiusShift, pushRadiusShift));
                alertDistance = alertDistance + pushRadiusShift;
            }
        } else {
            alertDistance = measuredWarningDistance;
        }
        return alertDistance;
    }
    
    /**
     * Returns only the distance in metres, because the one-element array leaves no room for the
     * bearings distanceBetween can also report.
     */
    public static float distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    /**
     * Both curves are continuous at their breakpoints. On the German curve, 50 gives 5*50+100 =
     * 350 and 150 gives 800. On the other curve, 90 gives 12.5*90-50 = 1075, and the linear part
     * meets 700 at 60 and 1450 at 120. The German curve applies only to points whose direction
     * type is Any.
     */
    static float getZoneRadius(Context context, float speed, RadarPoint.DirectionType direction) {
        // Специальный код для германской зоны
        if (CountryUtils.isGermany(context) && direction == RadarPoint.DirectionType.Any) {
            // До 30 - 250, 100 - 600, 200 и больше - 1000
            if (speed < 30) return 250;
            if (speed < 100) return 5 * speed + 100;
            if (speed < 200) return 4 * speed + 200;
            return 1000;
        } else {
            // До 60 - 700, от 120 - 1450, между ними линейно
            if (speed <= 60) return 700;
            if (speed >= 120) return 1450;
            return 12.5f * speed - 50;
        }
    }

    /**
     * @return Интервал тика, мс
     */
    public static int getTickInterval() {
        // Fixed one-second tick, used as the loss timer's tick and as the unit of the two-tick
        // network-start window in the location listener.
        return 1000;
    }

    /**
     * Перевод расстояния, если не используется метрическая система
     */
    public static int convertDistanceUnitRounded(int originalDistance, boolean isMetric) {
        if (isMetric)
            return originalDistance;
        else {
            // The rounded variant divides by 1.6 and truncates, so 1000 becomes 625, while
            // convertDistanceUnit gives 621 for the same input.
            return (int) (originalDistance / 1.6);
        }
    }

    /**
     * Перевод расстояния, если не используется метрическая система
     */
    public static int convertDistanceUnit(int originalDistance, boolean isMetric) {
        if (isMetric)
            return originalDistance;
        else
            return (int) (originalDistance / 1.60934);
    }

    /**
     * @return Порог погрешности координат
     */
    public static int getAccuracyThreshold(Context context) {
        // The context is not consulted; the threshold is always 1000, so comparisons against it
        // accept any fix whose accuracy is under 1000 metres.
        return 1000;
    }

    /**
     * Перевод из метров в футы, если используется имперская система
     */
    public static int toFeetIfImperial(Context context, int metre) {
        // Multiplies by 3.28084 and truncates unless AppUtils.isOptionDisabled(context) returns
        // true; 100 becomes 328.
        return !AppUtils.isOptionDisabled(context) ? (int) (metre * 3.28084) : metre;
    }

    /**
     * Moves the position forward along its own direction by distance metres with Vincenty's direct
     * formula and returns the destination in degrees. a is the semi-major axis, 6356752.0 the
     * semi-minor one and DELTA_12 the flattening; uSq derives from them as cos²α(a²−b²)/b².
     */
    public static LatLng projectPoint(PositionInfo position, double distance) {
        double bearingRadians = Math.toRadians(position.getDirection());
        double latitudeRadians = Math.toRadians(position.getLatitude());
        double longitudeRadians = Math.toRadians(position.getLongitude());
        double cosineBearing = Math.cos(bearingRadians);
        double sinusBearing = Math.sin(bearingRadians);

        double DELTA_12 = 0.0033528106710763545;
        double a = 6378137.0;

        // Vincenty direct; 0.9966471893289236 = 1 - DELTA_12
        double latN = 0.9966471893289236 * Math.tan(latitudeRadians);
        double cosineU = 1 / Math.sqrt(1 + latN * latN);
        double sinusU = cosineU * latN;
        double sigma1 = Math.atan2(latN, cosineBearing);
        double sinusAlpha = cosineU * sinusBearing;
        double cos2Alpha = 1 - sinusAlpha * sinusAlpha;
        double uSq = cos2Alpha * (a * a - 6356752.0 * 6356752.0) /
                (6356752.0 * 6356752.0);
        double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));

        // First guess of the angular distance on the auxiliary sphere; the loop refines it by
        // deltaSigma until two successive values differ by no more than 1e-12 radians.
        double sigma = distance / (6356752.0 * A);

        double sigmaPrime, cosine2SigmaM, sinusSigma, cosineSigma;
        // Производим итерационный процесс, пока приращение сигмы не перестанет быть значимым
        do {
            cosine2SigmaM = Math.cos(2 * sigma1 + sigma);
            sinusSigma = Math.sin(sigma);
            cosineSigma = Math.cos(sigma);
            double degree = -1 + 2 * cosine2SigmaM * cosine2SigmaM;
            double degree1 = -3 + 4 * sinusSigma * sinusSigma;
            double degree2 = -3 + 4 * cosine2SigmaM * cosine2SigmaM;
            double deltaSigma = B * sinusSigma * (cosine2SigmaM + B / 4 *
                    (cosineSigma * degree - B / 6 * cosine2SigmaM * degree1 * degree2));
            sigmaPrime = sigma;
            sigma = distance / (6356752.0 * A) + deltaSigma;
        } while (Math.abs(sigma - sigmaPrime) > 1e-12);

        double degree = sinusU * sinusSigma - cosineU * cosineSigma * cosineBearing;
        double tmp = sinusU * cosineSigma + cosineU * sinusSigma * cosineBearing;
        // Latitude of the destination in radians, converted to degrees only when the LatLng is
        // built.
        double latM = Math.atan2(tmp, 0.9966471893289236 *
                Math.sqrt(sinusAlpha * sinusAlpha + degree * degree));

        double degree3 = sinusSigma * sinusBearing;
        tmp = cosineU * cosineSigma - sinusU * sinusSigma * cosineBearing;
        double lambda = Math.atan2(degree3, tmp);

        // C corrects the longitude difference lambda on the auxiliary sphere into the ellipsoid
        // difference L.
        double C = DELTA_12 / 16 * cos2Alpha * (4 + DELTA_12 * (4 - 3 * cos2Alpha));
        double L = lambda - (1 - C) * DELTA_12 * sinusAlpha * (sigma + C * sinusSigma *
                (cosine2SigmaM + C * cosineSigma * (-1 + 2 * cosine2SigmaM * cosine2SigmaM)));

        // Adding 3π before the modulo keeps the operand positive for ordinary longitudes, and the
        // result is wrapped into [−π, π); for example 170° plus 20° ends at −170°.
        double longitudeM = ((longitudeRadians + L + 3 * Math.PI) % (2 * Math.PI)) - Math.PI;
        return new LatLng(latM * 180 / Math.PI, longitudeM * 180 / Math.PI);
    }

    /**
     * Android reports bearings in −180..180; shifting negatives by 360 gives 0..360 so they
     * compare directly with headings, e.g. −90 becomes 270. Only entries present in results are
     * touched, so arrays of length 1 or 2 also work.
     */
    static void computeDistanceAndBearing(double startlat, double startlon, double endlat, double endlon, float[] results) {
        Location.distanceBetween(startlat, startlon, endlat, endlon, results);
        if (results.length > 1 && results[1] < 0) {
            results[1] += 360;
        }
        if (results.length > 2 && results[2] < 0) {
            results[2] += 360;
        }
    }

    /**
     * Expects results[0] to hold the distance to the point in metres and results[2] the bearing
     * toward it in 0..360, as computeDistanceAndBearing fills them; results must have at least
     * three slots.
     */
    public static boolean isInAlertSector(Context context, PositionInfo position, RadarPoint point, float[] results) {
        double beta = GeoUtils.angleDifference(point.direction, position.getDirection());
        float alertSectorLimit = new AppPreferences(context).getSectorAngle().get();
        // The cases fall through. Front runs its one-way check, then the two-way check, which it
        // always passes once its own check passed, then the distance and beam test. FrontAndBack
        // and Back accept either the point's direction or its opposite.
        switch (point.dirType) {
            case Front:
                if (beta >= alertSectorLimit)
                    return false;
            case FrontAndBack:
            case Back:
                if (beta >= alertSectorLimit && GeoUtils.angleDifference(point.direction + 180, position.getDirection()) >= alertSectorLimit)
                    return false;
            default:
                float r = results[0];
                // Splits r into b, the sideways offset, and l, the distance along the car's
                // heading, which is negative when the point lies behind.
                double dBearing = (double) results[2] - position.getDirection();
                double b = Math.sin(dBearing / 180 * Math.PI) * r;
                double l = Math.cos(dBearing / 180 * Math.PI) * r;
                double beamDistance;
                switch (point.dirType) {
                    case Front:
                        // Front points behind the car get a reach of 0, so any positive r rejects
                        // them at the next test; Back points use a fixed 300 m ahead and 200 m
                        // behind.
                        beamDistance = l >= 0 ? GeoUtils.getAlertDistance(context, position.getSpeed(), point.distance, point.dirType) : 0; break;
                    case Back: beamDistance = l >= 0 ? 300 : 200; break;
                    default: beamDistance = GeoUtils.getAlertDistance(context, position.getSpeed(), point.distance, point.dirType);
                }
                if (r > beamDistance)
                    return false;
                AppLogger.v(logTag, String.format(Locale.ENGLISH, "id = %d, r = %.0f, beam distance = %.0f, point distance = %d",
                        point.id, r, beamDistance, point.distance));
                AppLogger.v(logTag, String.format(Locale.ENGLISH, "id = %d, dir = %.0f, carBearing = %.0f, beta = %.2f",
                        point.id, results[2], position.getDirection(), dBearing));
                AppPreferences appPreferences = new AppPreferences(context);
                double Beta = appPreferences.getBeamAngle().get();
                double normalAngle = Beta;
                double rightSideRadius = appPreferences.getBeamWidth().get();
                // A point angle outside 90–110% of the configured beam angle (40 against 30 gives
                // 1.33) replaces the angle and halves the base width.
                if (point.angle / Beta < 0.9 || point.angle / Beta > 1.1) {
                    // Угол точки заметно отличается от стандартного: берется угол точки и половинная ширина
                    normalAngle = point.angle;
                    rightSideRadius = rightSideRadius / 2;
                }
                // The beam's half-width grows with l. With beam angle 30, width 20, l = 100 and b
                // = 30, the half-width is 20 + tan(15°)·100 ≈ 46.8. Since 46.8 > 30, the point is
                // in the sector.
                double left = Math.abs(rightSideRadius + Math.tan(normalAngle / 2 * Math.PI / 180) * l);
                double right = Math.abs(b);
                boolean inSector = left > right;
                AppLogger.v(logTag, String.format(Locale.ENGLISH, "id = %d, left = %f, right = %f, answer = %s",
                        point.id, left, right, inSector ? "yes" : "no"));
                return inSector;
        }
    }

    /**
     * Fills boundingBox as min latitude, min longitude, max latitude, max longitude, with radius
     * in metres, about 110.57 km per degree and longitude scaled by cos(latitude). At latitude 60
     * and radius 1000 this gives ±0.00904° latitude and ±0.01809° longitude. The array needs four
     * slots, and near the poles the longitude span grows without bound.
     */
    public static void computeBoundingBox(double latitude, double longitude, double[] boundingBox, int radius) {
        double rM = 110.574235;
        double rL = Math.cos(Math.toRadians(latitude)) * 110.572833;
        double left = radius / 1000.0 / rM;
        double right = radius / 1000.0 / rL;
        boundingBox[0] = latitude - left;
        boundingBox[1] = longitude - right;
        boundingBox[2] = latitude + left;
        boundingBox[3] = longitude + right;
    }

    /**
     * results[2] is the bearing at the car's end of the line from the point, i.e. the direction
     * from the point toward the car. If the car's heading is within 90° of it, the car is moving
     * away and the point counts as behind; exactly 90 counts as ahead.
     */
    public static boolean isBehind(RadarPoint point, PositionInfo position) {
        float[] results = new float[3];
        Location.distanceBetween(point.latitude, point.longitude, position.getLatitude(), position.getLongitude(), results);
        double beta = GeoUtils.angleDifference(results[2], position.getDirection());
        AppLogger.v("isBehind", String.format(Locale.ENGLISH, "beta = %.1f", beta));
        return beta < 90;
    }

    public static boolean isAhead(RadarPoint point, PositionInfo position) {
        return !isBehind(point, position);
    }
}
