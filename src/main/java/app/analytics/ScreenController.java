/*
 * Tracks the current AppScreen and holds the warning and mode listeners that the screen registers.
 */
package app.analytics;

public interface ScreenController {

	AppScreen getScreen();

	void setScreen(AppScreen screen);

	void setWarningListener(CameraWarningListener listener);

    void setStateListener(ModeListener listener);

	CameraWarningListener getWarningListener();
}
