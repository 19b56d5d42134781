/*
 * Declares no methods; SettingsInitializer implements it as a marker type.
 */
package app.analytics;

public interface Configurable {
}
