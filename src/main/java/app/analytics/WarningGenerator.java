package app.analytics;

import android.content.Context;

import java.util.Locale;

import main.java.com.usefulsoft.radardetector.settings.gui.PointTypesActivity;

public class WarningGenerator implements WarningFactory {

    /**
     * A point speed of 0 never counts as exceeded. With limit 60 and exceed 20, 80 exceeds and 79
     * does not.
     */
    public static boolean isSpeedExceeded(Context context, int currentSpeed, int pointSpeed) {
        if (pointSpeed == 0) {
            return false;
        }
        SettingsPreferences settings = new SettingsPreferences(context);
        int exceed = (Integer) settings.getSpeedExceedValue().get();

        return currentSpeed >= exceed + pointSpeed;
    }

    /**
     * Warns only when allowed, and then when the speed is exceeded or the type's own setting is
     * on.
     */
    public static boolean shouldWarn(Context context, int currentSpeed, int pointSpeed, PointType pointType, RadarPoint.DirectionType  dirType) {
        return isAllowed(context, dirType, pointType)
                && (isSpeedExceeded(context, currentSpeed, pointSpeed) || (Boolean) PointTypesActivity.getSetting(context, pointType).get());
    }

    public static boolean isAllowed(Context context, RadarPoint.DirectionType dirType, PointType pointType) {
        SettingsPreferences settings = new SettingsPreferences(context);
        // With moto on, Front points are blocked except Ambush and Police.
        return !((Boolean) settings.getMoto().get() && dirType == RadarPoint.DirectionType.Front
                && pointType != PointType.Ambush
                && pointType != PointType.Police);
    }

    @Override
    public Warning createWarning(Context context, RadarPoint point, int distance, int carSpeed, boolean repeat) {
        AlertBackground background = AlertBackground.Default;
        double alertDistance = GeoUtils.getAlertDistance(context, carSpeed, point.distance, point.dirType);
        double percent;

        if (distance >= 0) {
            // Grows as the car nears: alertDistance 500, distance 100 gives 80. Beyond
            // alertDistance it is negative.
            percent = (alertDistance - distance) * 100 / alertDistance;
        } else {
            AppLogger.error("WarningGenerator", "В луче, но distance < 0. Такого не должно быть, для камер смотрящих назад, дистанция берётся положительной, а камеры не в луче не должны доходить до этого места",
                    new IllegalStateException());
            percent = 0;
        }
        if (isSpeedExceeded(context, carSpeed, point.speed)) {
            background = AlertBackground.Red;
            AppLogger.verbose("Warning", String.format(Locale.ENGLISH, "Set red background: speed = %d, limit = %d", carSpeed, point.speed));
        }

        // Ambush points never count as user points.
        boolean userPoint = point.isUserPoint() && point.type != PointType.Ambush;

        return new Warning(point, userPoint, (int) percent, distance, alertDistance, carSpeed, background, repeat);
    }
}
