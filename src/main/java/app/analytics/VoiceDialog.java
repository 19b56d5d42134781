/*
 * Shows the voices string array as single-choice items, and stores the chosen voice as its index
 * in that array. A stored index past the end of the array is first clamped to the last entry. On a
 * changed pick, the index is saved, and the old and new voice names are looked up and sent to the
 * host activity, which must implement VoiceListener, and to analytics. The "opened" event is
 * logged once in onCreate, not on each dialog build.
 */
package app.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.smartdriver.antiradar.pro.R;

public class VoiceDialog extends DialogFragment {

	public String dialogTag = "VoiceDialog";

	/**
	 * Indices are compared, but the activity and analytics receive the names looked up in the same
	 * array.
	 */
	private void applyVoiceChange(Context context, int which, int checkedIndex, final IntPref voicePreference) {
		if (which != checkedIndex) {
			voicePreference.setValue(which);

			String[] voices = context.getResources().getStringArray(R.array.voices);

			String selectedVoice = voices[which];
			String checkedVoice = voices[checkedIndex];

			((VoiceListener) getActivity()).onVoiceSelected(selectedVoice);
			AnalyticsHelper.trackVoiceWarningChanged(checkedVoice, selectedVoice);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsHelper.logVoiceWarningDialogOpened();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.settings_radarVoice);

		Context context = getContext();

		final SettingsPreferences settingsPreferences = new SettingsPreferences(context);
		final IntPref voicePreference = settingsPreferences.getVoice();

		String[] voices = context.getResources().getStringArray(R.array.voices);

		// For example, a stored 5 with 4 voices becomes 3, which keeps the checked item and the
		// later array lookups in range.
		if (voicePreference.getValue() >= voices.length)
			voicePreference.setValue(voices.length - 1);

		builder.setSingleChoiceItems(R.array.voices, voicePreference.getValue(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The stored value is read before applyVoiceChange overwrites it, so it serves as
				// the previous index.
				applyVoiceChange(getContext(), which, voicePreference.getValue(), voicePreference);
				dismiss();
			}
		});

		return builder.create();
	}

}
