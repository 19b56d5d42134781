/*
 * Shows the four warning-distance choices as radio-button rows and reports a new choice to the
 * host activity. toWarningDistance turns a row position into a distance: -1 for automatic,
 * otherwise 500, 750 or 1000. getView checks the row whose distance equals the value stored in
 * SettingsPreferences. A tap on a row or on its radio button ends in the builder's item listener,
 * which calls IntValueListener.onValueSelected only when the distance differs from the stored one,
 * then dismisses. The dialog never writes the preference itself; saving it is left to the host.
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

import com.smartdriver.antiradar.pro.R;

import java.util.ArrayList;
import java.util.List;

import android.support.v7.app.AlertDialog;

public class WarningDistanceDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setTitle(R.string.settins_dialog_recorderWarningDistanceTitle);
        // A null listener means this button only closes the dialog.
        builder.setPositiveButton(R.string.dialog_close, null);

        final List<String> items = new ArrayList<String>();
        items.add(getString(R.string.settins_dialog_recorderWarningDistanceAuto));
        items.add(getString(R.string.settins_dialog_recorderWarningDistance500));
        items.add(getString(R.string.settins_dialog_recorderWarningDistance750));
        items.add(getString(R.string.settins_dialog_recorderWarningDistance1000));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.video_quality_list_item, items) {
            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                final View rowView;
                ViewHolder holder;
                // Rows are recycled: a view is inflated only when none is passed in, and its
                // ViewHolder is kept in the tag so later binds skip the findViewById calls.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.video_quality_list_item, null);
                    holder = new ViewHolder(
                            (RadioButton) rowView.findViewById(R.id.radioButton),
                            (TextView) rowView.findViewById(android.support.v4.R.id.title),
                            (TextView) rowView.findViewById(R.id.subtitle)
                    );
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    holder = (ViewHolder) rowView.getTag();
                }

                final int warningDistance = toWarningDistance(position);

                // The stored value is read on every bind, so after notifyDataSetChanged each row's
                // check comes from the preference rather than from the button's own toggled state.
                IntPref warningDistancePreference = new SettingsPreferences(getContext()).getWarningDistance();
                holder.radioButton.setChecked(warningDistancePreference.get() == warningDistance);

                holder.titleView.setText(items.get(position));
                // Visibility is set for every position because a recycled row may arrive still
                // showing the subtitle from the automatic row.
                holder.subtitleView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                if (position == 0)
                    holder.subtitleView.setText(R.string.settins_dialog_recorderWarningDistanceAutoSubtitle);

                // The radio button consumes its own clicks, so this listener forwards them.
                // performItemClick on the parent ListView runs the builder's item listener with
                // this position, just as a tap on the row would.
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton radioButton = (RadioButton) v;
                        if (!radioButton.isChecked()) {
                            radioButton.toggle();
                            notifyDataSetChanged();
                        }
                        ((ListView) parent).performItemClick(rowView, position, position);
                    }
                });

                return rowView;
            }
        };
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // i is the tapped row. Tapping row 2 gives 750; if the preference already holds
                // 750, no callback is made and the dialog only dismisses.
                final int warningDistance = toWarningDistance(i);

                IntPref warningDistancePreference = new SettingsPreferences(getContext()).getWarningDistance();
                // The host activity must implement IntValueListener, or this cast throws
                // ClassCastException.
                if (warningDistancePreference.get() != warningDistance)
                    ((IntValueListener) getActivity()).onValueSelected(warningDistance);

                dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Mirrors the order of the items list built above; any position outside 0 to 3 throws
     * IllegalArgumentException.
     */
    private static int toWarningDistance(int selection) {
        switch (selection) {
            case 1:
                return 500;
            case 2:
                return 750;
            case 3:
                return 1000;
            case 0:
                return -1;
            default:
                throw new IllegalArgumentException("Unknown selection");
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
}
