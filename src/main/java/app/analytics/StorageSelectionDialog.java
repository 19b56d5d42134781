/*
 * Lists storage locations as radio rows showing a name and free space in GB. A row is disabled
 * when its free space is below what the current video quality and duration need. The adapter and
 * the dialog's item listener both apply the same space rule, so a disabled row can neither be
 * checked nor chosen. A valid choice is passed as a StorageInfo2 to the host activity, which must
 * implement StatusListener2, and the dialog closes. Which row is checked is read from the stored
 * recorder location each time a row is drawn.
 */
package app.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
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

import java.util.List;

public class StorageSelectionDialog extends DialogFragment {

	/**
	 * A path under the external storage directory is named internal, and any other path is named
	 * SD card. With more than two paths, the SD name gets the suffix position minus one; for three
	 * paths, position 2 becomes the SD name plus " 1".
	 */
	public static String getStorageName(Context context, String[] paths, int position) {
		String name;

		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		if (paths[position].startsWith(rootPath)) {
			name = context.getString(R.string.settings_dialog_mediaSelectionInternal);
		} else {
			name = context.getString(R.string.settings_dialog_mediaSelectionSdCard);

			if (paths.length > 2) name += " " + (position - 1);
		}

		return name;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final Context context = getContext();

		final List<StorageInfo2> storages = RecorderUtils.listStorageInfos(context, true);
		// paths is kept parallel to storages, so one position indexes both the adapter rows and
		// the StorageInfo2 list.
		final String[] paths = new String[storages.size()];

		for (int i = 0; i < storages.size(); i++)
			paths[i] = storages.get(i).path;

		final SettingsPreferences preferences = new SettingsPreferences(context);
		final int quality = preferences.getVideoQuality().getValue();
		final Integer durationMinutes = preferences.getVideoDurationMinutes().getValue();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.storage_selection_layout, paths) {
			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				ViewHolder holder;
				final View view;

				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					view = inflater.inflate(R.layout.storage_selection_layout, null);

					RadioButton radioButton = (RadioButton) view.findViewById(R.id.selector);
					TextView nameView = (TextView) view.findViewById(R.id.name);
					TextView freeSpaceView = (TextView) view.findViewById(R.id.freeSpace);
					TextView subtitleView = (TextView) view.findViewById(R.id.subtitle);

					holder = new ViewHolder(radioButton, nameView, freeSpaceView, subtitleView);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}

				// The prefix test counts a stored location inside a subfolder of this storage as
				// this storage.
				String path = preferences.recorderStorageLocation().getValue();
				holder.radioButton.setChecked(path.startsWith(paths[position]));

				long freeSpaceRequired = RecorderUtils.getRequiredFreeSpace(quality, durationMinutes);
				long freeSpace = storages.get(position).freeSpace;

				final boolean enabled = freeSpace >= freeSpaceRequired;
				holder.radioButton.setEnabled(enabled);

				holder.radioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The radio button takes the tap itself, so performItemClick passes it on
						// to the list, which runs the dialog's item listener below.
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

				holder.nameView.setTextColor(AppUtils.getColorCompat(getContext(), enabled ? R.color.settingsItemTitle : R.color.settingsItemSubTitle));
				holder.nameView.setText(getStorageName(getContext(), paths, position));

				// Bytes are divided by 1024 three times, giving GiB; 16106127360 bytes shows as
				// 15.0.
				double freeSize = freeSpace / (double) 1024 / 1024 / 1024;

				holder.freeSpaceView.setTextColor(AppUtils.getColorCompat(getContext(), enabled ? R.color.settingsItemTitle : R.color.settingsItemSubTitle));
				holder.freeSpaceView.setText(getString(R.string.settings_dialog_mediaSelectionSizeInGbSuffix, freeSize));

				holder.subtitleView.setVisibility(enabled ? View.GONE : View.VISIBLE);

				// If even 480 quality does not fit, the subtitle shows the shortfall in MB for
				// 480p. For example, 500 MB needed and 300 MB free shows 200. Otherwise it shows
				// the chosen quality and its required MB. In both cases the subtitle is visible
				// only on disabled rows.
				if (freeSpace < RecorderUtils.getRequiredFreeSpace(480, durationMinutes)) {
					long notEnoughtSpace = (RecorderUtils.getRequiredFreeSpace(480, durationMinutes) - freeSpace) / 1024 / 1024;
					holder.subtitleView.setText(getString(R.string.settings_dialog_mediaSelectionLowSpace480pSubtitle, notEnoughtSpace));
				} else {
					long qualitySize = freeSpaceRequired / 1024 / 1024;
					holder.subtitleView.setText(getString(R.string.settings_dialog_mediaSelectionLowSpaceSubtitle, quality, qualitySize));
				}

				return view;
			}
		};

		builder.setTitle(R.string.settings_dialog_mediaSelectionTitle);

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The space check is repeated because a tap on a disabled row still reaches this
				// listener. Returning early keeps the dialog open.
				long freeSpaceRequired = RecorderUtils.getRequiredFreeSpace(quality, durationMinutes);
				long freeSpace = storages.get(which).freeSpace;

				final boolean enabled = freeSpace >= freeSpaceRequired;

				if (!enabled) return;

				StatusListener2 listener = (StatusListener2) getActivity();
				listener.onStatusReceived(storages.get(which));

				dialog.dismiss();
			}
		});

		builder.setPositiveButton(R.string.dialog_close, null);

		return builder.create();
	}

	/**
	 * Caches a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		final RadioButton radioButton;
		final TextView nameView;
		final TextView freeSpaceView;
		final TextView subtitleView;

		ViewHolder(RadioButton radioButton, TextView nameView, TextView freeSpaceView, TextView subtitleView) {
			this.radioButton = radioButton;
			this.nameView = nameView;
			this.freeSpaceView = freeSpaceView;
			this.subtitleView = subtitleView;
		}
	}

}
