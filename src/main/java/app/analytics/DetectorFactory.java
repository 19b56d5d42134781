/*
 * Supplies the WarningFactory implementation, a new WarningGenerator on each call.
 */
package app.analytics;

public class DetectorFactory {

    public static WarningFactory create() {
        return new WarningGenerator();
    }
}
