/*
 * A ClickableItem whose layout also holds a CompoundButton. A tap on the row toggles the button
 * only while enabled, then runs the base click handling. A real change of the checked state
 * notifies the same ConfirmListener. The checked field mirrors the last state seen, so a row tap
 * notifies once through handleClick and not again through the change listener.
 */
package main.java.com.usefulsoft.radardetector.settings.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.smartdriver.antiradar.pro.R;

public class SubtitledCheckBox extends ClickableItem {
	private boolean checked;
	private CompoundButton checkBox;

	public SubtitledCheckBox(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	protected void setupClickListener() {
		setOnClickListener(new ClickListener());
		CheckedChangeListener onCheckedChange = new CheckedChangeListener();
		checkBox.setOnCheckedChangeListener(onCheckedChange);
	}

	@Override
	protected void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.checkbox_layout, this);
	}

	@Override
	protected void applyAttributes(Context context, AttributeSet attrs) {
		// This must come before super.applyAttributes, because that call ends in
		// setupClickListener, which attaches a listener to checkBox.
		checkBox = (CompoundButton) findViewById(R.id.compound_btn);
		super.applyAttributes(context, attrs);
	}

	public boolean getChecked() {
		return checkBox.isChecked();
	}

	public void setChecked(boolean value) {
		// The field is updated first, so the resulting onCheckedChanged sees equal values and
		// skips the observer.
		checked = value;
		checkBox.setChecked(checked);
	}

	@Override
	public void setEnabled(boolean value) {
		super.setEnabled(value);
		checkBox.setEnabled(value);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private CheckedChangeListener() {}

		@Override
		public void onCheckedChanged(CompoundButton btnView, boolean isCheck) {
			// A tap directly on the button changes its state without setChecked. The values then
			// differ, and the observer fires once.
			if (checked == isCheck) {
				return;
			}

			checked = isCheck;

			if (clickObserver != null) {
				clickObserver.onConfirmed();
			}
		}
	}

	final class ClickListener implements OnClickListener {
		private ClickListener() {}

		@Override
		public void onClick(View v) {
			// While disabled the box is not toggled, but handleClick still runs the toast and
			// premium path. v is this row, hence the cast.
			if (enabled) {
				setChecked(!checkBox.isChecked());
			}

			((ClickableItem) v).handleClick();
		}
	}
}
