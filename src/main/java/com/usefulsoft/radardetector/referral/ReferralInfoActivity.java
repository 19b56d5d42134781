/*
 * Shows the referral terms with the user's own promo code and lets them share the app or open
 * referral status sharing. populateContent runs once views are bound. It fills in the code and,
 * for users with a lifetime purchase, hides steps three and four and swaps the share text. A
 * broadcast receiver registered in onCreate and removed in onDestroy logs which app the user
 * picked for sharing.
 */
package main.java.com.usefulsoft.radardetector.referral;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.main.AccountActivity;

import app.analytics.AnalyticsHelper;
import app.analytics.PurchasePeriod;
import app.analytics.ReferralPrefs;
import app.analytics.ServiceLocator2;
import app.analytics.ShareHelper2;

public class ReferralInfoActivity extends BaseActivity {
    TextView point1;
    View pointsLine;
    View numberText3;
    View numberImage3;
    TextView point3;
    View numberText4;
    View numberImage4;
    TextView point4;
    TextView shareText;
    TextView shareCode;

    public BroadcastReceiver shareReceiver;
    /**
     * Only broadcasts with this action reach shareReceiver.
     */
    public final String shareAction = "main.java.com.usefulsoft.radardetector.referral.ACTION_SHARE";

    @Override
    public String getScreenName() {
        return "Условия рефералки";
    }

    void populateContent() {
        Context context = getApplicationContext();

        ReferralPrefs referralPrefs = new ReferralPrefs(context);
        // Uppercased so both the code label and the first point show it in capitals.
        String promoCode = referralPrefs.getPromoCode().getValue().toUpperCase();

        shareCode.setText(promoCode);

        point1.setText(getString(R.string.referralInfoPoint1, promoCode));

        // Lifetime purchasers see only the first points; the connecting line goes too, and GONE
        // frees their layout space.
        if (ServiceLocator2.getSpeech().hasPurchase(context, PurchasePeriod.Lifetime, false)) {
            pointsLine.setVisibility(View.GONE);
            numberText3.setVisibility(View.GONE);
            numberImage3.setVisibility(View.GONE);
            point3.setVisibility(View.GONE);
            numberText4.setVisibility(View.GONE);
            numberImage4.setVisibility(View.GONE);
            point4.setVisibility(View.GONE);

            shareText.setText(R.string.referralActivateSharePremium);
        }

        AnalyticsHelper.logReferralTermsOpened();
    }

    void shareReferral() {
        ShareHelper2.shareApp(this);
    }

    void openReferralStatus() {
        ReferralStatusActivity.shareReferral(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results arriving here are reported with this screen's name.
        AccountActivity.handleShareResult(requestCode, resultCode, getScreenName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String packageName = "";
                String className = "";

                // EXTRA_CHOSEN_COMPONENT exists only from API 22, so older devices report empty
                // package and class names.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    ComponentName cn = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
                    packageName = cn.getPackageName();
                    className = cn.getShortClassName();
                }

                AnalyticsHelper.trackReferralShareMethodChosen("Условия", packageName, className);
            }
        };
        registerReceiver(shareReceiver, new IntentFilter(shareAction));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(shareReceiver);
        super.onDestroy();
    }
}
