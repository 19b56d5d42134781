package app.analytics;

import java.util.List;

public interface AlertSource {
    void setActive(boolean active);

    RadarPoint getNearestAlert();

    /**
     * @return Продолжительность поездки или RideDuration.ZERO, если поездки нет
     */
    RideDuration getDriveState();

    /**
     * @return Находится ли машина в движении
     */
    boolean isDriving();

    int getAlertCount();

    List<RadarPoint> getAlerts();

    /**
     * Whether live (mobile) points are followed during the ride.
     */
    boolean isMobileEnabled();
}
