/*
 * The same checkbox row behaviour as SubtitledCheckBox, but inflating switch_layout, which must
 * provide the same compound_btn, compound_title and compound_subtitle ids.
 */
package main.java.com.usefulsoft.radardetector.settings.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.smartdriver.antiradar.pro.R;

public class TitledSwitch extends SubtitledCheckBox {
	public TitledSwitch(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	protected void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.switch_layout, this);
	}
}
