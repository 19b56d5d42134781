package app.analytics;

/**
 * Changes made: Start to UseNetwork or UseGps, UseNetwork to UseGps, UseGps and LostGps both ways,
 * any status to Stop, Stop to Start.
 */
public enum TrackingStatus {
    /**
     * Детектор запущен, координаты ещё не получены
     */
    Start,
    /**
     * Координаты получены и обновляются по Network Location
     */
    UseNetwork,
    /**
     * Координаты получены и обновляются по GPS Location
     */
    UseGps,
    /**
     * При работе на GPS отсутствует получение позиции
     */
    LostGps,
    /**
     * Детектор остановлен
     */
    Stop
}
