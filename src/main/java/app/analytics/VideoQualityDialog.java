/*
 * Offers 480p, 720p and 1080p rows, each only if the device's camcorder profiles support it, and
 * falls back to 480p alone when none is supported. A row is disabled when the free recording
 * space, read once, is below what that height needs for the stored duration. The item listener
 * rechecks the space, stores a changed height and sends it to the host activity, which must
 * implement VideoQualityListener. The dialog closes only after a choice that fits.
 */
package app.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.CamcorderProfile;
import android.os.Build;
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

public class VideoQualityDialog extends DialogFragment {

	/**
	 * Maps an index of the full 480/720/1080 list to a height. Any other index gives 0.
	 */
	private static int toVideoHeight(int index) {
		switch (index) {
			case 0:
				return 480;
			case 1:
				return 720;
			case 2:
				return 1080;
			default:
				return 0;
		}
	}

	/**
	 * 720 gives 1 and 1080 gives 2. Any other height, 480 included, gives 0.
	 */
	private static int toQualityIndex(int height) {
		switch (height) {
			case 720:
				return 1;
			case 1080:
				return 2;
			default:
				return 0;
		}
	}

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

	// When the requested profile is missing, accept the fallback profile if its frame height matches
	boolean isProfileSupported(int height, int q480, int q720) {
		// CamcorderProfile.hasProfile only exists from Honeycomb on, so older devices are offered
		// every height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The q480 number is checked with hasProfile. If it is absent, the q720 number's
			// profile is fetched and accepted only when its frame height equals the requested
			// height.
			if (CamcorderProfile.hasProfile(q480)) {
				return true;
			}

			CamcorderProfile profile = CamcorderProfile.get(q720);
			return profile != null && profile.videoFrameHeight == height;
		}

		return true;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.settings_dialog_recorderQualityTitle);
		builder.setPositiveButton(R.string.dialog_ok, null);


		final SettingsPreferences preferences = new SettingsPreferences(getContext());
		final int checkedIndex = toQualityIndex(preferences.getVideoQuality().getValue());
		final Integer duration = preferences.getVideoDurationMinutes().getValue();

		final List<Integer> heights = new ArrayList<>();
		final List<String> names = new ArrayList<>();

		final long availableBytes = RecorderUtils.getAvailableRecordingSpace();

		AppLogger.debug("VideoQualityDialog", "Available: " + (availableBytes / 1024 / 1024) + " Mb");

		if (isProfileSupported(480, 4, 0)) {
			heights.add(480);
			names.add("480p");
		}

		if (isProfileSupported(720, 5, 1)) {
			heights.add(720);
			names.add("720p");
		}

		// For example, if profile 6 is absent but profile 1 has a frame height of 1080, 1080p is
		// still offered.
		if (isProfileSupported(1080, 6, 1)) {
			heights.add(1080);
			names.add("1080p");
		}

		// The fallback keeps the list from being empty, so the dialog always has a row to show.
		if (heights.size() == 0) {
			AppLogger.logError("VideoQualityDialog", "Не найден ни один подходящий профиль для записи видео");

			heights.add(480);
			names.add("480p");
		}

		builder.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.video_quality_list_item, names) {
			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				ViewHolder holder;
				final View view;

				if (convertView == null) {
					view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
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

				Integer height = heights.get(position);
				// The stored duration is fixed for all rows, so only the height changes the
				// requirement.
				long freeSpaceRequired = RecorderUtils.getRequiredFreeSpace(height, duration);

				final boolean enabled = availableBytes >= freeSpaceRequired;

				holder.radioButton.setEnabled(enabled);
				holder.radioButton.setChecked(preferences.getVideoQuality().getValue().equals(height));

				holder.titleView.setText(names.get(position));
				holder.titleView.setTextColor(AppUtils.getColorCompat(getContext(), enabled ? R.color.settingsItemTitle : R.color.settingsItemSubTitle));
				holder.subtitleView.setVisibility(enabled ? View.GONE : View.VISIBLE);

				holder.subtitleView.setText(getString(R.string.settings_dialog_videoQualitySpaceNotEnoughtSubtitle,
						freeSpaceRequired / 1024 / 1024, availableBytes / 1024 / 1024));

				// The radio button takes the tap itself, so performItemClick passes it on to the
				// list and the item listener below runs.
				holder.radioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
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
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the filtered heights list. If 480 is not offered, index 0 is 720.
				int height = heights.get(which);

				long freeSpaceRequired = RecorderUtils.getRequiredFreeSpace(height, duration);

				if (availableBytes >= freeSpaceRequired) {

					// A stored 720 gives index 1 and then 720 again, so picking 720 again stores
					// nothing and the activity is not called.
					if (height != toVideoHeight(checkedIndex)) {
						preferences.getVideoQuality().setValue(height);

						((VideoQualityListener) getActivity()).onQualitySelected(height);
					}

					dismiss();
				}
			}
		});

		return builder.create();
	}

}
