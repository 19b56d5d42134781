/*
 * Builds a single-choice dialog that offers GPS plus every file in the download directory whose
 * whole name matches the track pattern, and saves the choice to the location-source preference.
 * The full file names and the trimmed display array share indices, so a clicked index maps
 * straight back to the name that gets stored. When the choice differs from the stored one, the
 * host activity, which must be a SettingsActivity, is told of the new track. Any click closes the
 * dialog.
 */
package app.analytics;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.smartdriver.antiradar.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.java.com.usefulsoft.radardetector.settings.gui.SettingsActivity;

public class LocationSourceDialog extends DialogFragment {

	public String dialogTag = "LocationSourceDialog";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.no_translate_settings_miscLocationsSource);
		builder.setPositiveButton(R.string.dialog_close, null);

		// matches() tests the whole file name, so a name with text after ".txt" is left out.
		Pattern r = Pattern.compile("smart_driver_track_.*\\.txt");
		final List<String> names = new ArrayList<String>();
		names.add("GPS");

		for (String filename : TestDataPlayer.getDownloadDir().list()) {
			Matcher m = r.matcher(filename);
			if (m.matches()) names.add(filename);
		}

		final StringPreference preference = new AppPreferences(getContext()).getLocationSource();

		String[] array = new String[names.size()];
		names.toArray(array);

		// Show track files without their prefix and extension; index 0 stays "GPS"
		for (int i = 1; i < array.length; i++)
			array[i] = array[i].substring("smart_driver_track_".length(), array[i].indexOf(".txt"));

		// The stored value is compared against full file names. A value not in the list, such as a
		// track file no longer present, falls back to checking GPS at index 0.
		final int indexOf = names.indexOf(preference.getValue());
		final int checkedIndex = indexOf != -1 ? indexOf : 0;

		builder.setSingleChoiceItems(array, checkedIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which != indexOf) {
							preference.setValue(names.get(which));
							SettingsActivity activity = (SettingsActivity) getActivity();
							activity.onTrackSelected(names.get(which));
						}

						dismiss();
					}
				});

		return builder.create();
	}

}
