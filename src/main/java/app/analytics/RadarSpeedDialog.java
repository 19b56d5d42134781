/*
 * Shows a number picker for the speed-exceed threshold, from 0 up to 71 in Germany or 60
 * elsewhere. Under the picker, a country-specific fines hint follows the chosen value. On save, a
 * changed value is sent to the host activity, which must implement PositionListener, and is logged
 * as an old/new pair. Each time the dialog is built, an "opened" event is logged.
 */
package app.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.smartdriver.antiradar.pro.R;

public class RadarSpeedDialog extends DialogFragment {

	/**
	 * Picks the hint by the lowest band whose upper bound exceeds the speed. In Russia, 35 gives
	 * Hint20. In Germany, 15 fails the "< 11" test and passes "< 16", giving Germany16. Any other
	 * country yields 0, but the only callers run when showHint is true, which needs Russia or
	 * Germany.
	 */
	private int getSpeedHintResource(Context context, int speed) {
		if (CountryUtils.isRussia(context))
			return (speed < 20) ? R.string.settings_dialog_radarSpeedHint0
					: (speed < 40) ? R.string.settings_dialog_radarSpeedHint20
					: (speed < 60) ? R.string.settings_dialog_radarSpeedHint40
					: R.string.settings_dialog_radarSpeedHint60;
		else if (CountryUtils.isGermany(context))
			return (speed < 11) ? R.string.settings_dialog_radarSpeedHintGermany11
					: (speed < 16) ? R.string.settings_dialog_radarSpeedHintGermany16
					: (speed < 21) ? R.string.settings_dialog_radarSpeedHintGermany21
					: (speed < 26) ? R.string.settings_dialog_radarSpeedHintGermany26
					: (speed < 31) ? R.string.settings_dialog_radarSpeedHintGermany31
					: (speed < 41) ? R.string.settings_dialog_radarSpeedHintGermany41
					: (speed < 51) ? R.string.settings_dialog_radarSpeedHintGermany51
					: (speed < 61) ? R.string.settings_dialog_radarSpeedHintGermany61
					: (speed < 71) ? R.string.settings_dialog_radarSpeedHintGermany71
					: R.string.settings_dialog_radarSpeedHintGermany71Plus;
		else
			return 0;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context context = getContext();

		SettingsPreferences preferences = new SettingsPreferences(context);
		final int currentSpeed = preferences.getSpeedExceedValue().getValue();

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_speed_exceed, null);
		TextView units = (TextView) view.findViewById(R.id.units);
		// When AppUtils.isOptionDisabled is true the label shows radar_speedUnits, otherwise the
		// miles variant.
		units.setText(AppUtils.isOptionDisabled(context) ? R.string.radar_speedUnits : R.string.radar_speedUnitsMiles);

		final TextView finesView = (TextView) view.findViewById(R.id.fines);
		final MaterialNumberPicker picker = (MaterialNumberPicker) view.findViewById(R.id.limit);
		picker.setMinValue(0);
		boolean isGermany = CountryUtils.isGermany(context);
		// A maximum of 71 lets the German picker reach the 71Plus band. Elsewhere, 60 tops out in
		// the Hint60 band.
		picker.setMaxValue(isGermany ? 71 : 60);

		// The hint needs both a supported country and a Russian locale. Otherwise the fines view
		// is hidden and no change listener is attached.
		final boolean showHint = (CountryUtils.isRussia(context) || isGermany) && AppUtils.isRussianLocale(context);
		finesView.setVisibility(showHint ? View.VISIBLE : View.GONE);

		if (showHint) {
			// NumberPicker.setValue does not fire the change listener, so the hint for the
			// starting value is set here by hand.
			finesView.setText(getSpeedHintResource(context, currentSpeed));
			picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
					finesView.setText(getSpeedHintResource(context, newValue));
				}
			});
		}

		picker.setValue(currentSpeed);

		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.settings_dialog_radarSpeedTitle)
				.setView(view)
				.setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a real change reaches the activity and analytics. Saving the same
						// number does nothing beyond closing.
						if (currentSpeed != picker.getValue()) {
							((PositionListener) getActivity()).onPositionChanged(picker.getValue());

							AnalyticsHelper.logSpeedChange(currentSpeed, picker.getValue());
						}
					}
				})
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();

		AnalyticsHelper.logSpeedAlertOpened();

		return dialog;
	}

}
