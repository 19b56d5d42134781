/*
 * A settings row that inflates a title-and-subtitle layout into itself, fills it from XML
 * attributes and passes taps on to a ConfirmListener. The constructor runs the hooks in a fixed
 * order: inflateLayout, the view lookups, then applyAttributes, which ends with
 * setupClickListener. Subclasses override these hooks to change the layout or the listeners. The
 * local enabled field, not the View's own enabled state, decides click handling and text colours.
 * needPremium combined with the speech premium check selects a separate subtitle colour.
 */
package main.java.com.usefulsoft.radardetector.settings.gui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smartdriver.antiradar.pro.R;

import app.analytics.AppUtils;
import app.analytics.ConfirmListener;
import app.analytics.ServiceLocator2;

public class ClickableItem extends LinearLayout {
	protected TextView titleView;
	protected TextView subtitleView;
	protected boolean enabled;
	ConfirmListener clickObserver;
	private int messageResId;
	private boolean needPremium;

	public ClickableItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);

		// In the layout editor preview the views stay null, and no attributes or click listener
		// are applied.
		if (!isInEditMode()) {
			titleView = (TextView) findViewById(R.id.compound_title);
			subtitleView = (TextView) findViewById(R.id.compound_subtitle);
			// Seeds the local flag from the View state set by XML; later changes go only through
			// the overridden setEnabled.
			enabled = super.isEnabled();

			applyAttributes(context, attrs);
		}
	}

	private void setSubtitleText(String subtitle) {
		subtitleView.setText(subtitle);

		Context context = getContext();

		// The premium colour is only ever set here and is never cleared; a later setEnabled
		// chooses the colour again.
		if (needPremium && !ServiceLocator2.getSpeech().hasPremium(context)) {
			subtitleView.setTextColor(AppUtils.getColorCompat(context, R.color.settings_clickable_subtitle_color_needPremium));
		}
	}

	/**
	 * Runs last in applyAttributes, so overrides can use any views that were found before it.
	 */
	protected void setupClickListener() {
		OnClickListener clkObs = new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick();
			}
		};

		setOnClickListener(clkObs);
	}

	/**
	 * Overrides may swap the layout, but it must still contain compound_title and
	 * compound_subtitle, because the constructor looks them up by id.
	 */
	protected void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.clickable_layout, this);
	}

	protected void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextWithSubtitle, 0, 0);

		// The indices are those of R.styleable.TextWithSubtitle.
		String title = typedArray.getString(R.styleable.TextWithSubtitle_title);
		String subtitle = typedArray.getString(R.styleable.TextWithSubtitle_subtitle);
		needPremium = typedArray.getBoolean(R.styleable.TextWithSubtitle_needPremium, false);

		typedArray.recycle();

		titleView.setText(title);
		// A null or empty subtitle hides the subtitle view instead of showing blank text.
		if (TextUtils.isEmpty(subtitle)) {
			if (subtitleView != null) {
				subtitleView.setVisibility(GONE);
			}
		} else {
			setSubtitleText(subtitle);
		}

		setupClickListener();
	}

	/**
	 * A messageResId of 0 means a disabled tap shows no toast.
	 */
	public void setClickHandler(ConfirmListener clickHandler, int messageResId) {
		this.clickObserver = clickHandler;
		this.messageResId = messageResId;
	}

	/**
	 * Disabled with needPremium true and no premium: the toast shows if one is set, then the
	 * observer still fires. Disabled without needPremium: only the toast. Enabled: only the
	 * observer.
	 */
	protected void handleClick() {
		if (!enabled) {
			if (messageResId != 0) {
				Toast.makeText(getContext(), messageResId, Toast.LENGTH_SHORT).show();
			}

			if (needPremium) {
				if (!ServiceLocator2.getSpeech().hasPremium(getContext())) {
					if (clickObserver != null) {
						clickObserver.onConfirmed();
					}
				}
			}
		} else {
			if (clickObserver != null) {
				clickObserver.onConfirmed();
			}
		}
	}

	public void setClickObserver(ConfirmListener observer) {
		this.clickObserver = observer;
	}

	/**
	 * super.setEnabled is not called, so the View stays clickable and taps still reach
	 * handleClick, which checks this field.
	 */
	@Override
	public void setEnabled(boolean value) {
		enabled = value;
		Context context = getContext();
		if (enabled) {
			titleView.setTextColor(AppUtils.getColorCompat(context, R.color.settings_clickable_title_color_enabled));
			// Whenever needPremium is set and premium is absent, the subtitle gets the premium
			// colour in both states.
			subtitleView.setTextColor(AppUtils.getColorCompat(context, !needPremium || ServiceLocator2.getSpeech().hasPremium(context) ? R.color.settings_clickable_subtitle_color_enabled
					: R.color.settings_clickable_subtitle_color_needPremium));
		} else {
			titleView.setTextColor(AppUtils.getColorCompat(context, R.color.settings_clickable_title_color_disabled));
			subtitleView.setTextColor(AppUtils.getColorCompat(context, !needPremium || ServiceLocator2.getSpeech().hasPremium(context) ? R.color.settings_clickable_subtitle_color_disabled
					: R.color.settings_clickable_subtitle_color_needPremium));
		}
	}

	public void setNeedPremium(boolean needPremium) {
		this.needPremium = needPremium;
		// Re-runs the colour choice with the current flag, so the subtitle reflects the new
		// premium requirement.
		setEnabled(enabled);
	}

	public void setSubtitle(String subtitle) {
		if (subtitleView != null) {
			if (TextUtils.isEmpty(subtitle)) {
				subtitleView.setVisibility(GONE);
			} else {
				// Unlike applyAttributes, this also makes the subtitle visible again after it was
				// hidden.
				subtitleView.setVisibility(VISIBLE);
				setSubtitleText(subtitle);
			}
		}
	}
}
