/*
 * Three alert severities, declared from lowest to highest, so ordinal order follows severity.
 */
package app.analytics;

public enum AlertLevel {

    LowLevel,
    MediumLevel,
    HighLevel
}
