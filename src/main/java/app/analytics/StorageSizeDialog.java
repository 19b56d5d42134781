/*
 * Offers a fixed list of recorder storage limits and stores the chosen limit. The preference value
 * and the list index are converted with two paired mappings. A changed choice is also sent to the
 * host activity, which must implement StorageLimitListener.
 */
package app.analytics;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.smartdriver.antiradar.pro.R;

public class StorageSizeDialog extends DialogFragment {

	public String dialogTag = "StorageSizeDialog";

	/**
	 * Limits 1, 2, 3 and 5 map to indices 0 to 3, and any other stored value maps to the last row,
	 * index 4.
	 */
	private static int toStorageIndex(int limit) {
		switch (limit) {
			case 1:
				return 0;
			case 2:
				return 1;
			case 3:
				return 2;
			case 5:
				return 3;
			default:
				return 4;
		}
	}

	/**
	 * Reverses toStorageIndex: index 4 or higher gives -1, which toStorageIndex maps back to 4, so
	 * that choice round-trips.
	 */
	private static int toStorageLimit(int index) {
		switch (index) {
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 5;
			default:
				return -1;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.settings_dialog_recorderStorageLimitTitle);
		builder.setPositiveButton(R.string.dialog_close, null);

		final SettingsPreferences preferences = new SettingsPreferences(getContext());
		final int checkedIndex = toStorageIndex(preferences.recorderStorageLimit().getValue());

		builder.setSingleChoiceItems(R.array.recording_storage_size, checkedIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which != checkedIndex) {
							int size = toStorageLimit(which);
							preferences.recorderStorageLimit().setValue(size);

							((StorageLimitListener) getActivity()).onStorageLimitSelected(size);
						}

						dismiss();
					}
				});

		return builder.create();
	}

}
