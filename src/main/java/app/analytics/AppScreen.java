/*
 * Screens the app can report; CameraWarningDisplay handles Background differently from the other
 * three.
 */
package app.analytics;

public enum AppScreen {

	Radar,
	Map,
	Recorder,
	Background
}
