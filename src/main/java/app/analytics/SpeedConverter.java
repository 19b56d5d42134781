/*
 * Converts metres per second to km/h; for example, 10 m/s gives 36.
 */
package app.analytics;

public class SpeedConverter {
    public static float toKmh(float metersPerSecond) {
        return metersPerSecond / 1000.0f * 3600.0f;
    }
}
