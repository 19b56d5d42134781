/*
 * Switches alert sound off while a phone call rings or is active, and restores the earlier mode
 * afterwards. The static callActive and previousSoundMode fields persist between broadcasts.
 * Example: RINGING saves the mode and sets Off; the following OFFHOOK returns early because
 * previousState is already true; IDLE then re-enables sounds and restores the saved mode.
 */
package main.java.com.usefulsoft.radardetector.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import app.analytics.AnalyticsHelper;
import app.analytics.AppLogger;
import app.analytics.AudioState;
import app.analytics.ServiceLocator2;
import app.analytics.SettingsPreferences;
import app.analytics.SoundMode;
import app.analytics.StringUtils2;

public class CallReceiver extends BroadcastReceiver {
	private static boolean callActive = false;
	private static SoundMode previousSoundMode = null;

	public static boolean isCallActive() {
		return callActive;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();
		if (bundle == null) {
			AppLogger.logError("CallReceiver", "Empty extra on call receive");
			return;
		}

		String state = bundle.getString(TelephonyManager.EXTRA_STATE);
		AppLogger.debug("CallReceiver", "state = " + state);

		if (null == state) {
			return;
		}

		final boolean previousState = callActive;

		AudioState audioState = ServiceLocator2.getAlerts();

		if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			callActive = true;

			// callActive is still set even when the player is idle. If the player starts mid-call,
			// the idle restore then falls back to SoundMode.Device.
			if (!ServiceLocator2.getPlayer().isActive()) {
				previousSoundMode = null;
				AppLogger.info("CallReceiver", "on start: set previous sound mode to null");
				return;
			}

			if (previousState) {
				return;
			}

			previousSoundMode = audioState.getMode();
			AppLogger.info("CallReceiver", "on start: previous sound mode = " + previousSoundMode);

			SettingsPreferences settings = new SettingsPreferences(context);
			// Quick launch counts as enabled when the value is non-blank and not "disable". The
			// mode is then left as it is, but the saved mode is still restored at idle.
			final boolean isQuickLaunch = !StringUtils2.isBlank(settings.getQuickLaunch().get()) && !"disable".equals(settings.getQuickLaunch().get());
			if (!isQuickLaunch) {
				audioState.setMode(context, SoundMode.Off);
			}

			AnalyticsHelper.sendRadarSoundCallEvent(context, true);
		}

		if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			callActive = false;

			if (!ServiceLocator2.getPlayer().isActive()) {
				return;
			}

			// An idle broadcast with no recorded call, such as a repeated idle, changes nothing.
			if (previousState == false){
				return;
			}

			audioState.allowSounds(true);

			AppLogger.info("CallReceiver", "on stop: previous sound mode = " + previousSoundMode);

			// Restore the sound mode saved when the call started
			audioState.setMode(context, previousSoundMode == null ? SoundMode.Device : previousSoundMode);
			AnalyticsHelper.sendRadarSoundCallEvent(context, false);
		}
	}
}
