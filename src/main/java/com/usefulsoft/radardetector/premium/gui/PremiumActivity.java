/*
 * Shows the user's premium status and offers month, year and lifetime purchases.
 * refreshPremiumState reads sale and license state and lets updateSubscriptionBlock choose between
 * the active and canceled top blocks. It then sets the renew block, button and badge visibility,
 * savings and auto-renew texts; later steps override earlier visibility, so their order matters.
 * Prices reach the buy buttons through onProductsLoaded. loadPremiumInfo runs the first refresh
 * and sets skipNextRefresh, so onResume skips one refresh and refreshes on each later resume. The
 * buy handlers pass the period and a source path built by appendPageName to purchase2.
 */
package main.java.com.usefulsoft.radardetector.premium.gui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import java.util.List;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;

import app.analytics.AnalyticsHelper;
import app.analytics.ActivationPrefs;
import app.analytics.AppPreferences;
import app.analytics.Clock;
import app.analytics.LicenseManager;
import app.analytics.Purchase;
import app.analytics.PurchasePeriod;
import app.analytics.RenewDialog;
import app.analytics.RideDuration;
import app.analytics.RideStatisticsPrefs;
import app.analytics.ReferralPrefs;
import app.analytics.ServiceLocator2;
import app.analytics.StringUtils2;

public class PremiumActivity extends BuyActivity {
    /**
     * Controls whether the top status block and the savings amount may be shown at all.
     */
    public boolean showTop = true;
    public String from;

    View topBlockActive;
    TextView premiumVersion;
    View topBlockCanceled;
    TextView canceledIcon;
    TextView canceledText;
    TextView savingAmount;
    View renewBlock;
    TextView buyPremiumTitle;
    Button buyMonth;
    TextView saleMonth;
    Button buyYear;
    TextView saleYear;
    Button buyLifetime;
    TextView saleLifetime;
    Button freePremium;
    TextView savingText;
    TextView subscriptionAutoRenewAvailable;
    TextView subscriptionAutoRenewType;
    TextView subscriptionAutoRenewManage;
    TextView quickStart;

    void loadPremiumInfo() {
        refreshPremiumState();

        // Marks the refresh just done so the following onResume does not repeat it.
        skipNextRefresh = true;
        AnalyticsHelper.sendPremiumOpened(new RideStatisticsPrefs(getApplicationContext()), from);
    }

    void refreshPremiumState() {
        Context ctx = getApplicationContext();
        // The stored sale number is used as an index into Sale.values(), so it must stay within
        // the enum's ordinal range.
        GenerationFix.Sale sale = GenerationFix.Sale.values()[new ReferralPrefs(ctx).getSale().get().intValue()];

        boolean lifetime = ServiceLocator2.getSpeech().isDetectorAllowedWithFlag(ctx, PurchasePeriod.Lifetime, false);
        boolean year = ServiceLocator2.getSpeech().isDetectorAllowedWithFlag(ctx, PurchasePeriod.Year, false);
        boolean month = ServiceLocator2.getSpeech().isDetectorAllowedWithFlag(ctx, PurchasePeriod.Month, false);
        // purchased is true when any period passes the check with the false flag; yearActive and
        // monthActive come from the plain check instead.
        boolean purchased = lifetime || year || month;
        boolean yearActive = ServiceLocator2.getSpeech().isDetectorAllowed(ctx, PurchasePeriod.Year);
        boolean monthActive = ServiceLocator2.getSpeech().isDetectorAllowed(ctx, PurchasePeriod.Month);

        // The top block is decided first; the renew block visibility it sets is replaced by the
        // lifetime branch below, which runs afterwards.
        updateSubscriptionBlock(ctx, lifetime, purchased, yearActive, monthActive);

        RideStatisticsPrefs rideStatistics = new RideStatisticsPrefs(ctx);
        int economy = rideStatistics.getEconomy().get();
        showSavings(economy);

        boolean days = ServiceLocator2.getSpeech().isDetectorActive(ctx, PurchasePeriod.Month) || ServiceLocator2.getSpeech().isDetectorActive(ctx, PurchasePeriod.Year);

        // Hide renew block in case of lifetime premium
        if (lifetime) {
            renewBlock.setVisibility(View.GONE);
        } else {
            renewBlock.setVisibility(View.VISIBLE);
            if (purchased) {
                // This reads as (!monthActive && !yearActive) || days. In that case a period's buy
                // button is hidden when its flagged check passes but its plain check does not, and
                // the title offers a change of subscription; otherwise it offers renewal.
                if (!monthActive && !yearActive || days) {
                    buyMonth.setVisibility(month && !monthActive ? View.GONE : View.VISIBLE);
                    buyYear.setVisibility(year && !yearActive ? View.GONE : View.VISIBLE);
                    buyPremiumTitle.setText(R.string.premium_changeSubscription);
                } else {
                    buyPremiumTitle.setText(R.string.premium_renew);
                }
                buyPremiumTitle.setGravity(Gravity.LEFT);
                freePremium.setVisibility(View.GONE);
            } else {
                buyPremiumTitle.setText(economy > 0 ? R.string.premium_buyPremiumTitleSavedMoney : R.string.premium_buyPremiumTitle);
                buyPremiumTitle.setGravity(economy > 0 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
                // The free premium button is hidden when from equals one of the three source names
                // listed here.
                freePremium.setVisibility(from.equals("Статус рефералки")
                        || from.equals("Обновление статуса премиума")
                        || from.equals("Диалог Обновление рефералки") ? View.GONE : View.VISIBLE);
            }
        }

        // The three auto-renew views are shown only while a month or year active check passes, the
        // same condition as days.
        int vis = days ? View.VISIBLE : View.GONE;
        subscriptionAutoRenewAvailable.setVisibility(vis);
        subscriptionAutoRenewType.setVisibility(vis);
        subscriptionAutoRenewManage.setVisibility(vis);
        // For a non-lifetime user the type text names the year when the year check passed,
        // otherwise the month.
        if (!lifetime) {
            subscriptionAutoRenewType.setText(year ? R.string.premium_statusYear : R.string.premium_statusMonth);
            setHighlightedText(ctx, subscriptionAutoRenewManage, R.string.premium_manageSubscription, R.color.link);
        }

        // Hide buy buttons in case of super sale
        if (sale == GenerationFix.Sale.Super) {
            buyMonth.setVisibility(View.GONE);
            buyYear.setVisibility(View.GONE);
        }

        // Badges are set after the super-sale hiding so that a hidden button also hides its badge;
        // with sale Super, only the lifetime badge can remain.
        setSaleBadge(saleMonth, sale, buyMonth.getVisibility() != View.VISIBLE);
        setSaleBadge(saleYear, sale, buyYear.getVisibility() != View.VISIBLE);
        setSaleBadge(saleLifetime, sale, buyLifetime.getVisibility() != View.VISIBLE);
        // Runs last so the early-days rule can hide freePremium even where the branch above made
        // it visible.
        hideBuyIfCheap(ctx, freePremium);

        quickStart.setVisibility(View.GONE);
    }

    private void updateSubscriptionBlock(Context ctx, boolean lifetime, boolean purchased, boolean yearActive, boolean monthActive) {
        if (!showTop || !purchased) {
            topBlockActive.setVisibility(View.GONE);
            topBlockCanceled.setVisibility(View.GONE);
        } else if (lifetime || !yearActive && !monthActive) { // Show active block and hide canceled
            topBlockActive.setVisibility(View.VISIBLE);
            topBlockCanceled.setVisibility(View.GONE);
            renewBlock.setVisibility(View.GONE);
            premiumVersion.setText(lifetime ? R.string.premium_versionLifetime : R.string.premium_version);
        } else {
            int yd = (yearActive) ? ServiceLocator2.getSpeech().getDetectorStatus(ctx, PurchasePeriod.Year) : -1;
            int md = (monthActive) ? ServiceLocator2.getSpeech().getDetectorStatus(ctx, PurchasePeriod.Month) : -1;
            // An inactive period scores -1 and the larger value wins: month 5 with no year gives
            // 5, and year 30 with month 10 gives 30. The result is -1 only when no active period
            // reports more than -1.
            int days = monthActive && md > yd ? md : yd;

            // A result of -1 is logged and falls back to the active block.
            if (days == -1) {
                AnalyticsHelper.logPremiumDaysLeftNegative();

                topBlockActive.setVisibility(View.VISIBLE);
                topBlockCanceled.setVisibility(View.GONE);
                renewBlock.setVisibility(View.GONE);
            } else {
                topBlockActive.setVisibility(View.GONE);
                topBlockCanceled.setVisibility(View.VISIBLE);
                renewBlock.setVisibility(View.VISIBLE);

                // Loading prices here fills the buy buttons in the renew block that this branch
                // makes visible.
                purchaseDefaultProduct();

                canceledIcon.setText(days + "");
                canceledText.setText(getString(R.string.premium_versionEnds, RenewDialog.renewText(ctx, days)));
            }
        }
    }

    private void setSubscriptionPrice(Button button, int format, String price) {
        // A blank price leaves the button's existing text unchanged.
        if (!StringUtils2.isBlank(price)) {
            String text = getString(format, price);
            button.setText(text.toUpperCase());
        }
    }

    public static void setSaleBadge(TextView view, GenerationFix.Sale sale, boolean buttonHidden) {
        // The badge is hidden when its button is hidden or there is no sale; Super shows -90% and
        // any other sale -50%.
        view.setVisibility(buttonHidden || sale == GenerationFix.Sale.Empty ? View.GONE : View.VISIBLE);
        view.setText(sale == GenerationFix.Sale.Super ? "-90%" : "-50%");
    }

    public static String formatPrice(int price) {
        // Below 10000 the number is printed plainly. From 10000 up, the last three digits are
        // zero-padded after a non-breaking space, so 12345 becomes "12 345" and 10005 becomes "10
        // 005", while 9999 stays "9999".
        if (price < 10000) {
            return String.format(Locale.ENGLISH, "%d", price);
        } else {
            int thousands = price / 1000;
            int hundreds = price - thousands * 1000;

            return String.format(Locale.ENGLISH, "%d\u00A0%03d", thousands, hundreds);
        }
    }

    void openStorePage(final View view) {
        String package2 = getPackageName();

        try {
            // The store app link is tried first; if no activity handles it, the same package page
            // opens as a web address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package2)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package2)));
        }
    }

    /**
     * Null until loadPremiumInfo runs, so onResume does nothing before the first load; true means
     * skip one refresh.
     */
    private Boolean skipNextRefresh = null;

    @Override
    public void onProductsLoaded(List<Purchase> all) {
        Context ctx = getApplicationContext();
        // One product is selected for each period from the full list.
        Purchase month = LicenseManager.selectProduct(ctx, all, PurchasePeriod.Month);
        Purchase year = LicenseManager.selectProduct(ctx, all, PurchasePeriod.Year);
        Purchase lifetime = LicenseManager.selectProduct(ctx, all, PurchasePeriod.Lifetime);

        setSubscriptionPrice(buyMonth, R.string.premium_monthSubscriptionButton, month.getPrice(ctx));
        setSubscriptionPrice(buyYear, R.string.premium_yearSubscriptionButton, year.getPrice(ctx));
        setSubscriptionPrice(buyLifetime, R.string.premium_lifetimePurchaseButton, lifetime.getPrice(ctx));
    }

    public void buyLifetimeClicked(View view) {
        purchase2(getApplicationContext(), PurchasePeriod.Lifetime, appendPageName(from));
    }

    public void buyMonthClicked(View view) {
        purchase2(getApplicationContext(), PurchasePeriod.Month, appendPageName(from));
    }

    public void buyYearClicked(View view) {
        purchase2(getApplicationContext(), PurchasePeriod.Year, appendPageName(from));
    }

    private void showSavings(int economy) {
        if (economy > 0)
            savingAmount.setText(formatPrice(economy));

        // Savings show only when the amount is positive and showTop allows it; otherwise the
        // amount text is left unset.
        int vis = economy > 0 && showTop ? View.VISIBLE : View.GONE;
        savingAmount.setVisibility(vis);
        savingText.setVisibility(vis);
    }

    public static void hideBuyIfCheap(Context context, Button referral) {
        long firstLaunch = new ActivationPrefs(context).getFirstLaunch().get();
        // With no recorded first launch (zero or less) the button keeps its visibility. Otherwise
        // it is hidden for the first two days, so an interval of 2 days hides it and 3 does not.
        if (firstLaunch > 0) {
            RideDuration interval = new RideDuration(firstLaunch, Clock.now().getMillis());
            if (interval.getDays() <= 2)
                referral.setVisibility(View.GONE);
        }
    }

    // Underlines and colors the text between the _1 and _2 markers, removing the markers
    public static void setHighlightedText(Context context, TextView view, int res, int color) {
        String string = context.getString(res);
        int r1 = string.indexOf("_1");
        int r2 = string.indexOf("_2");
        String cleaned = string.replace("_1", "").replace("_2", "");
        SpannableStringBuilder builder = new SpannableStringBuilder(cleaned);
        if (r1 >= 0) {
            // Removing "_1" shifts later characters left by two, so the end is r2 - 2: in "see
            // _1store_2" r1 is 4 and r2 is 11, and "store" spans 4 to 9 in "see store".
            builder.setSpan(new UnderlineSpan(), r1, r2 - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), r1, r2 - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        view.setText(builder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public String getScreenName() {
        return "Статус премиума";
    }

    public void freePremiumClicked(View view) {
        // The referral screen is given this screen's name as its source.
        ReferralStatusActivity_.newIntentBuilder(this).withFrom(getScreenName()).start();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ActionBar bar = getSupportActionBar();
        if (bar != null)
            bar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = true;

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow acts as back, and the event counts as handled.
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (skipNextRefresh != null)
            if (skipNextRefresh) {
                skipNextRefresh = false;
            } else {
                refreshPremiumState();
            }
    }
}
