/*
 * Shows the purchase screen offered when base updates are limited for the free version. It fills
 * the price buttons once products load, starts purchases for month, year or lifetime, and opens
 * the referral screen for free premium. refreshStatus reads the from and updateCompleted fields,
 * which the generated subclass fills from intent extras. From those fields it lays out the status
 * block, title, days until the next update and sale badges.
 */
package main.java.com.usefulsoft.radardetector.database.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import java.util.List;

import main.java.com.usefulsoft.radardetector.premium.gui.BuyActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;

import app.analytics.AnalyticsHelper;
import app.analytics.AppUtils;
import app.analytics.LicenseManager;
import app.analytics.PurchasePeriod;
import app.analytics.ReferralPrefs;
import app.analytics.AppPreferences;
import app.analytics.RideStatisticsPrefs;
import app.analytics.Clock;
import app.analytics.RideDuration;
import app.analytics.Purchase;
import app.analytics.StringUtils2;

/**
 * Views are package-visible and not assigned here; the generated subclass binds them and wires the
 * button clicks.
 */
public class FreeUpdateActivity extends BuyActivity {

    View updateStatusContainer;
    View syncComplete;
    ImageView updateIcon;
    TextView updateStatus;

    Button buyMonthButton;
    TextView saleMonth;
    Button buyYearButton;
    TextView saleYear;
    Button buyLifetimeButton;
    TextView saleLifetime;

    Button freePremiumButton;
    TextView cancelView;
    TextView quickStartView;

    /**
     * Label of the screen that opened this one; it decides the status block's visibility and the
     * title, and it is passed on with purchases and analytics.
     */
    public String from;

    /**
     * True when the caller reports a finished update; then the countdown stays at 7 days and the
     * sync-alert icon is not set.
     */
    public boolean updateCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onProductsLoaded(List<Purchase> products) {
        Context context = getApplicationContext();
        // Each button gets the price of the product selectProduct picks for its period;
        // setButtonText keeps the layout's default label when that price is blank.
        setButtonText(buyMonthButton, R.string.premium_monthSubscriptionButton, LicenseManager.selectProduct(context, products, PurchasePeriod.Month).getPrice(context));
        setButtonText(buyYearButton, R.string.premium_yearSubscriptionButton, LicenseManager.selectProduct(context, products, PurchasePeriod.Year).getPrice(context));
        setButtonText(buyLifetimeButton, R.string.premium_lifetimePurchaseButton, LicenseManager.selectProduct(context, products, PurchasePeriod.Lifetime).getPrice(context));
    }

    private void setButtonText(Button button, int textId, String price) {
        if (!StringUtils2.isBlank(price)) {
            // The label is upper-cased after the price is inserted into the string resource.
            button.setText(getString(textId, price).toUpperCase());
        }
    }

    public void buyLifetimeClicked(View button) {
        // The purchase source is from, passed through appendPageName.
        purchase2(getApplicationContext(), PurchasePeriod.Lifetime, appendPageName(from));
    }

    public void buyMonthClicked(View button) {
        purchase2(getApplicationContext(), PurchasePeriod.Month, appendPageName(from));
    }

    public void buyYearClicked(View button) {
        purchase2(getApplicationContext(), PurchasePeriod.Year, appendPageName(from));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home-as-up arrow enabled in onCreate, closes the screen.
        finish();
        return true;
    }

    @Override
    public String getScreenName() {
        return "Купить премиум";
    }

    public void refreshStatus() {
        Context context = getApplicationContext();

        ReferralPrefs referralPrefs = new ReferralPrefs(context);
        // The stored sale number is used directly as an index into the Sale enum values, so it
        // must lie within the enum's ordinal range.
        GenerationFix.Sale sale = GenerationFix.Sale.values()[(int) (long) referralPrefs.getSale().get()];

        // The status block shows only for the two opening screens compared here. The title uses
        // the limit text for the two settings screens and the success text for any other source,
        // including null.
        updateStatusContainer.setVisibility("Стартовый экран".equals(from) || "Обновление базы".equals(from) ? View.VISIBLE : View.GONE);
        setTitle("Настройки".equals(from) || "Настройка быстрого запуска".equals(from) ? R.string.update_activityTitleLimit : R.string.update_activityTitleSuccess);

        // Runs on every refresh, before the buttons and badges are laid out.
        purchaseDefaultProduct();

        // Days left until the next free update, counted down from a 7-day period.
        long untilNextUpdate = 7;
        if (!updateCompleted) {
            syncComplete.setVisibility(View.GONE);
            updateIcon.setImageResource(R.drawable.sync_alert);

            AppPreferences appPreferences = new AppPreferences(context);
            RideDuration timeFromLicenseEnd = new RideDuration(((Long) appPreferences.getPremiumEndPref().get()).longValue(), Clock.now().getMillis());

            // Example: 3 whole days between the stored premium end and now leave 7 - 3 = 4 days in
            // the status text.
            untilNextUpdate = untilNextUpdate - timeFromLicenseEnd.getDays();
        }
        String day = AppUtils.getPluralText(context, untilNextUpdate, R.array.days, R.plurals.days);
        updateStatus.setText(getString(R.string.update_nextUpdate, untilNextUpdate, day));

        // During the Super sale only the lifetime button stays visible.
        buyMonthButton.setVisibility(sale == GenerationFix.Sale.Super ? View.GONE : View.VISIBLE);
        buyYearButton.setVisibility(sale == GenerationFix.Sale.Super ? View.GONE : View.VISIBLE);

        // The third argument is true when the matching button is hidden.
        PremiumActivity.setSaleBadge(saleMonth, sale, buyMonthButton.getVisibility() != View.VISIBLE);
        PremiumActivity.setSaleBadge(saleYear, sale, buyYearButton.getVisibility() != View.VISIBLE);
        PremiumActivity.setSaleBadge(saleLifetime, sale, buyLifetimeButton.getVisibility() != View.VISIBLE);

        quickStartView.setVisibility(View.GONE);
        // The free premium button's visibility is read only after hideBuyIfCheap has handled it,
        // so the analytics event below reports its final state.
        PremiumActivity.hideBuyIfCheap(context, freePremiumButton);

        RideStatisticsPrefs statisticsPrefs = new RideStatisticsPrefs(context);
        AnalyticsHelper.sendPremiumPurchaseOpened(statisticsPrefs, from, freePremiumButton.getVisibility() == View.VISIBLE);
    }

    public void freePremiumClicked(View button) {
        // Opens the referral status screen with this screen's title as the source.
        ReferralStatusActivity_.newIntentBuilder(this).withFrom(getScreenName()).start();
    }
}
