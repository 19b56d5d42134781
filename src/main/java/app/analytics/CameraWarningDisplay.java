/*
 * Routes camera warnings either to the on-screen listener registered with the screen controller
 * or, when the app is in Background, to the alert popup, then starts or ends the alert sounds
 * through the alerts service. Show does nothing unless the detector status is
 * TrackingStatus.UseGps. The last shown warning is kept so getCurrentWarning can return it until
 * hide clears it. Popup show calls are posted to the main looper.
 */
package app.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class CameraWarningDisplay implements CameraWarningListener {

	private Warning currentWarning;
	
	@Override
	public void showCameraWarning(final Context context, final int id, final Warning warning, boolean notifyUser) {
		// Outside GPS tracking the warning is dropped entirely, and currentWarning keeps its
		// previous value.
		if (ServiceLocator2.getDetector().getStatus() != TrackingStatus.UseGps) {
			return;
		}

		AppLogger.verbose("CameraWarningDisplay", String.format(Locale.ENGLISH, "showCameraWarning, id = %d", warning.point.id));
		
		currentWarning = warning;
		if (ServiceLocator2.getScreenController().getScreen() == AppScreen.Background) {
			// In Background the popup is hidden when the caller does not ask to notify, or when
			// the warning generator finds no warning is due for this point's speed, type and
			// direction.
			if (!notifyUser || !WarningGenerator.shouldWarn(context, id, warning.point.speed, warning.getType(), warning.point.dirType)) {
				AlertPopup.getInstance().hide(context, false);
			} else {
				// The popup is shown only if speech is enabled and background warnings are
				// switched on; otherwise an existing popup is left as it is.
				if (ServiceLocator2.getSpeech().isEnabled(context) && (boolean) new SettingsPreferences(context).getBackgroundWarnings().getValue() ) {
					// Posting to the main looper builds the popup on the UI thread, whichever
					// thread calls this method.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							AlertPopup.getInstance().showAlert(context, id, warning);
						}
					});
				}
			}
		} else {
			// In the foreground the registered listener, if any, shows the warning, and any
			// Background popup is hidden.
			CameraWarningListener listener = ServiceLocator2.getScreenController().getWarningListener();
			if (listener != null) {
				listener.showCameraWarning(context, id, warning, notifyUser);
			}
			
			AlertPopup.getInstance().hide(context, false);
		}
		
		// Alerts start on every screen, flagged with whether a warning is due and whether the
		// speed limit is exceeded.
		if (notifyUser) {
			ServiceLocator2.getAlerts().start(context, warning, 
					WarningGenerator.shouldWarn(context, id, warning.point.speed, warning.getType(), warning.point.dirType) , 
					WarningGenerator.isSpeedExceeded(context, id, warning.point.speed));				
		}
	}

	@Override
	public void hideCameraWarning(final Context context, final Warning warning) {
		AppLogger.verbose("CameraWarningDisplay", "hideCameraWarning");
		
		// Cleared before the listener runs, so getCurrentWarning already returns null inside its
		// callback.
		currentWarning = null;
		
		if (ServiceLocator2.getScreenController().getScreen() != AppScreen.Background) {
			CameraWarningListener listener = ServiceLocator2.getScreenController().getWarningListener();
			if (listener != null) {
				listener.hideCameraWarning(context, warning);
			}
		}
		
		// An Ambush warning in Background gets a vote block in place of the popup. In the
		// foreground an Ambush leaves the popup untouched.
		if (warning != null && warning.getType() == PointType.Ambush) { 
			if (ServiceLocator2.getScreenController().getScreen() == AppScreen.Background) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						AlertPopup.getInstance().showVoteBlock(context, warning, warning.speed);
					}
				});
			}
		} else {
			AlertPopup.getInstance().hide(context, false);
		}
		
		// onFreeRoad gets true when there is no warning, when the warning begins a pair, or when
		// shouldWarn finds that no warning was due.
		ServiceLocator2.getAlerts().onFreeRoad(context, 
				(warning == null) || warning.getType() == PointType.PairBegin || !WarningGenerator.shouldWarn(context, warning.speed, warning.point.speed, warning.getType(), warning.point.dirType));
	}

	@Override
	public Warning getCurrentWarning() {
		return currentWarning;
	}
}
