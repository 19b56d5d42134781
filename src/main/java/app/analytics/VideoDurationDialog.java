/*
 * Offers recording durations of 2, 3 and 5 minutes as radio rows. A row is disabled when the free
 * recording space, read once when the dialog is built, is below what the current quality needs for
 * that duration. The adapter and the item listener apply the same space rule. A valid, changed
 * choice is stored in minutes and sent to the host activity, which must implement
 * SelectionListener. The dialog closes only after a choice that fits.
 */
package app.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;

import com.smartdriver.antiradar.pro.R;

import java.util.ArrayList;
import java.util.List;

import main.java.com.usefulsoft.radardetector.settings.gui.SettingsActivity;

public class VideoDurationDialog extends DialogFragment {

	/**
	 * Maps a row index to its value in the durations list order: 0 gives 2, 1 gives 3 and 2 gives
	 * 5. Any other index gives 0.
	 */
	private static int toDurationSeconds(int index) {
		switch (index) {
			case 0:
				return 2;
			case 1:
				return 3;
			case 2:
				return 5;
			default:
				return 0;
		}
	}

	/**
	 * An unknown stored value maps to row 0.
	 */
	private static int toDurationIndex(int minutes) {
		switch (minutes) {
			case 2:
				return 0;
			case 3:
				return 1;
			case 5:
				return 2;
			default:
				return 0;
		}
	}

	/**
	 * Holds one row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		RadioButton radioButton;
		TextView titleView;
		TextView subtitleView;

		ViewHolder(RadioButton radioButton, TextView titleView, TextView subtitleView) {
			this.radioButton = radioButton;
			this.titleView = titleView;
			this.subtitleView = subtitleView;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.settings_recorderDuration);
		builder.setPositiveButton(R.string.dialog_ok, null);

		final Context context = getContext();

		final SettingsPreferences preferences = new SettingsPreferences(context);
		final int quality = preferences.getVideoQuality().getValue();
		final int checkedIndex = toDurationIndex(preferences.getVideoDurationMinutes().getValue());

		final List<Integer> durations = new ArrayList<>();
		final List<String> names = new ArrayList<>();

		// Read once, so rows keep this figure even if space changes while the dialog is open.
		final long availableBytes = RecorderUtils.getAvailableRecordingSpace();

		AppLogger.debug("VideoDurationDialog", "Available: " + (availableBytes / 1024 / 1024) + " Mb");

		durations.add(2);
		durations.add(3);
		durations.add(5);

		for (Integer duration : durations) {
			// names is filled in the same order as durations, so one position indexes both lists.
			names.add(SettingsActivity.formatRecorderDuration(context, duration));
		}

		ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.video_quality_list_item, names) {
			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				ViewHolder holder;
				final View view;

				if (convertView == null) {
					view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.video_quality_list_item, null);

					RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton);
					TextView titleView = (TextView) view.findViewById(android.support.v4.R.id.title);
					TextView subtitleView = (TextView) view.findViewById(R.id.subtitle);

					holder = new ViewHolder(radioButton, titleView, subtitleView);

					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}

				Integer duration = durations.get(position);
				long freeSpaceRequired = RecorderUtils.getRequiredFreeSpace(quality, duration);

				final boolean enabled = availableBytes >= freeSpaceRequired;

				holder.radioButton.setEnabled(enabled);
				// equals compares the stored Integer's value with the row's Integer.
				holder.radioButton.setChecked(preferences.getVideoDurationMinutes().getValue().equals(duration));

				holder.titleView.setText(names.get(position));
				holder.titleView.setTextColor(AppUtils.getColorCompat(context, enabled ? R.color.settingsItemTitle : R.color.settingsItemSubTitle));
				holder.subtitleView.setVisibility(enabled ? View.GONE : View.VISIBLE);

				// The text is set on every row but is visible only on disabled ones. For example,
				// 900 MB required against 600 MB available shows 900 and 600.
				holder.subtitleView.setText(getString(R.string.settings_dialog_videoQualitySpaceNotEnoughtSubtitle,
						freeSpaceRequired / 1024 / 1024, availableBytes / 1024 / 1024));

				holder.radioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The radio button takes the tap itself, so performItemClick passes it on
						// to the list and the item listener below runs.
						if (!enabled) return;

						RadioButton radioButton = (RadioButton) v;

						if (!radioButton.isChecked()) {
							radioButton.toggle();
							notifyDataSetChanged();
						}

						ListView listView = (ListView) parent;
						listView.performItemClick(view, position, position);
					}
				});

				return view;
			}
		};

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which lines up with the fixed 2, 3, 5 order of durations, so row 1 gives 3
				// minutes.
				int duration = toDurationSeconds(which);

				long freeSpaceRequired = RecorderUtils.getRequiredFreeSpace(quality, duration);

				// A row that does not fit is ignored, and the dialog stays open.
				if (availableBytes >= freeSpaceRequired) {
					// Nothing is stored when the picked duration already equals the stored
					// minutes.
					if (!preferences.getVideoDurationMinutes().getValue().equals(duration)) {
						preferences.getVideoDurationMinutes().setValue(duration);

						((SelectionListener) getActivity()).onSelectionChanged(duration);
					}

					dismiss();
				}
			}
		});

		AnalyticsHelper.logVideoDurationDialogOpened();

		return builder.create();
	}

}
