/*
 * Shows an insurance offer screen whose title and link target come from outside and are held in
 * package-visible fields. applyColors sets the title, recolors the icon, subtitle, promo code text
 * and button unless the night resource flag is set, and logs that the screen opened. openUrl opens
 * the stored url through AccountActivity and logs that the link was followed. Both work on fields
 * filled elsewhere, so the views and values must be assigned before either runs.
 */
package main.java.com.usefulsoft.radardetector.main;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;

import app.analytics.AnalyticsHelper;
import app.analytics.AppUtils;

public class InsuranceActivity extends BaseActivity {

    @Override
    public String getScreenName() {
        return "\u0421\u0442\u0440\u0430\u0445\u043e\u0432\u043a\u0430";
    }

    View container;
    ImageView icon;
    TextView titleView;
    TextView secondTitleView;
    TextView subtitleView;
    Button button;
    TextView promoCodeView;

    String from;

    String url;

    String screenTitle;


    /**
     * Dereferences icon, subtitleView, promoCodeView and button without checks outside night mode,
     * so all four must be bound first.
     */
    void applyColors(){
        Context context = getApplicationContext();

        setTitle(screenTitle);

        // the night theme keeps the layout's own colors
        if (!getResources().getBoolean(R.bool.night)){
            icon.setColorFilter(ContextCompat.getColor(context, R.color.referralBlue));
            subtitleView.setTextColor(AppUtils.getColorCompat(context, R.color.accountSubtitle));
            promoCodeView.setTextColor(AppUtils.getColorCompat(context, R.color.accountSubtitle));
            button.setBackgroundColor(AppUtils.getColorCompat(context, R.color.accountAccentBackground));
            button.setTextColor(AppUtils.getColorCompat(context, R.color.white));
        }

        AnalyticsHelper.logInsuranceScreenOpened();
    }

    void openUrl(){
        AccountActivity.openUrl((Activity) this, url);
        AnalyticsHelper.logStartKaskoOpenedFromInsurance();
    }


}
