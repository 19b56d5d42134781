/*
 * A base activity that takes over the volume keys to adjust the music stream while the player is
 * active. On resume it offers a dialog when that volume is below 3. dispatchKeyEvent covers the
 * activity, and onKey covers the dialog while it has focus; both route through handleVolumeKey.
 * The player's volume-check flag is cleared after each completed check, so the dialog appears
 * again only once the player sets the flag. Choosing never again stores false in the sound warning
 * preference.
 */
package main.java.com.usefulsoft.radardetector.sound;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;

import app.analytics.AnalyticsHelper;
import app.analytics.AppLogger;
import app.analytics.AppPreferences;
import app.analytics.BoolPref;
import app.analytics.ServiceLocator2;

public abstract class VolumeAdjustActivity extends BaseActivity implements DialogInterface.OnKeyListener {
	public AlertDialog volumeDialog;
	public final int streamType = AudioManager.STREAM_MUSIC;
	public final String logTag = "VolumeAdjustActivity";

	// Handles the volume keys; dismisses the volume dialog once the volume is high enough
	private boolean handleVolumeKey(KeyEvent event, int keyCode, DialogInterface dialog) {
		// Only key-down presses while the player is active are consumed; key-up and other keys
		// return false and follow normal dispatch.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && ServiceLocator2.getPlayer().isActive()) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP: {
					final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					try {
						audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
					} catch (SecurityException e) {
						AppLogger.error(logTag,
								"\u041d\u0435\u043b\u044c\u0437\u044f \u043f\u0440\u0435\u0432\u044b\u0441\u0438\u0442\u044c \u0431\u0435\u0437\u043e\u043f\u0430c\u043d\u044b\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438",
								e);
					}
					// Uses the same threshold of 3 as onResume. Example: volume 2 raised to 3
					// dismisses the dialog and logs the event.
					if (null != dialog && audioManager.getStreamVolume(streamType) >= 3) {
						AnalyticsHelper.logVolumeAddedWithKey();
						dialog.dismiss();
					}
					return true;
				}
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
					return true;
			}
		}

		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

		// The dialog is passed only while it is showing, so volume keys still work without it but
		// dismiss nothing.
		DialogInterface dialog = (null != volumeDialog && volumeDialog.isShowing() ? volumeDialog:null);
        if (handleVolumeKey(event, keyCode, dialog)){
            return true;
        }

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// While the dialog holds focus, keys reach this listener instead of the activity's
		// dispatchKeyEvent.
		return handleVolumeKey(event,keyCode,dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();

		final BoolPref soundWarning = new AppPreferences(this.getApplicationContext()).getSoundWarning();

		// An early return leaves the volume-check flag set, so the next resume checks again.
		if (!ServiceLocator2.getPlayer().isActive() || soundWarning.get() == false || !ServiceLocator2.getPlayer().isVolumeCheckNeeded()) {
			return;
		}

		final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		final boolean isEnoughVolume = am.getStreamVolume(streamType) >= 3;
		if (!isEnoughVolume) {
			volumeDialog = new AlertDialog.Builder(this).setTitle(R.string.radar_dialog_soundIncreaseVolumeTitle).setMessage(
					R.string.radar_dialog_soundIncreaseVolumeMessage).setPositiveButton(R.string.radar_dialog_soundIncreaseVolumeIncrease,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Example: a maximum of 15 sets the volume to 7, by integer
									// division.
									final int maxVolume = am.getStreamMaxVolume(streamType);
									am.setStreamVolume(streamType, maxVolume / 2, AudioManager.FLAG_SHOW_UI);

									AnalyticsHelper.logVolumeDialogAddClicked();
								}
							}).setNegativeButton(R.string.radar_dialog_soundIncreaseVolumeCloseForever,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											soundWarning.set(false);

											AnalyticsHelper.logVolumeDialogDontOfferClicked();
										}
									}).setOnKeyListener(this).show();
		}

		// Cleared whether or not the dialog was shown, once the volume has actually been checked.
		ServiceLocator2.getPlayer().setVolumeCheckNeeded(false);

		AnalyticsHelper.logVolumeChecked();
	}
}
