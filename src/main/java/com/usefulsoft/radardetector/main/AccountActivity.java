/*
 * Builds the account screen: the license state with its remaining days, ride statistics for a
 * chosen period, the referral bonus block, and at most one of two optional promo cards, along with
 * links to premium, referral, sharing and external pages. refreshLicense drives most of it. It
 * reads purchase flags from ServiceLocator2.getSpeech() and referral data from ReferralPrefs, then
 * fills the license views through showDaysLeft, the statistics through showRideReport and the
 * promo cards through applyTheme. onCreate registers shareReceiver for shareAction and onDestroy
 * unregisters it, so those two calls pair over the activity's life. The static helpers
 * shareToPackage and handleShareResult work together: a plain-text share starts with request code
 * 2181, and its result is later reported to analytics.
 */
package main.java.com.usefulsoft.radardetector.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.smartdriver.antiradar.pro.R;

import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity_;
import main.java.com.usefulsoft.radardetector.referral.ReferralActivateActivity_;
import main.java.com.usefulsoft.radardetector.referral.ReferralInfoActivity_;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

import app.analytics.AnalyticsHelper;
import app.analytics.CountryUtils;
import app.analytics.ServiceLocator2;
import app.analytics.ShareHelper;
import app.analytics.AppUtils;
import app.analytics.PurchasePeriod;
import app.analytics.ReferralPrefs;
import app.analytics.AppPreferences;
import app.analytics.GeoUtils;
import app.analytics.ShareHelper2;
import app.analytics.Clock;
import app.analytics.RideDuration;
import app.analytics.CrashLogger;
import app.analytics.StringUtils2;
import android.support.v7.widget.PopupMenu;

public class AccountActivity extends BaseActivity {

    /**
     * Action matched by the IntentFilter registered in onCreate; a broadcast carrying it makes
     * shareReceiver log which share target was chosen.
     */
    public final String shareAction = "main.java.com.usefulsoft.radardetector.referral.ACTION_SHARE";
    /**
     * Created and registered in onCreate and unregistered in onDestroy; it stays null before
     * onCreate runs.
     */
    public BroadcastReceiver shareReceiver;

    View license;

    TextView licenseMore;

    ImageView licenseIcon;

    TextView daysDigits;

    TextView licenseStatus;

    TextView licenseDetail;

    /**
     * Opens the insurance URL kept in AppPreferences through openUrl, so a blank stored URL falls
     * back to openUrl's default store link; the analytics event is logged after the page is
     * launched.
     */
    void shareApp() {
        String url = new AppPreferences(getApplicationContext()).getInsuranceUrl().get();
        openUrl(this, url);
        AnalyticsHelper.logStartKaskoOpenedFromAccount();
    }

    ImageView currencyIcon;

    TextView economyValue;

    TextView currencyLabel;

    TextView cameraCount;

    TextView cameraLabel;

    TextView alertCount;

    TextView alertLabel;

    TextView periodLabel;

    TextView daysCount;

    TextView daysLabel;

    TextView hoursCount;

    TextView hoursLabel;

    TextView minutesCount;

    TextView minutesLabel;

    TextView speedValue;

    TextView distanceValue;

    /**
     * The popup is anchored on periodLabel, and the chosen item's title replaces that label's
     * text, so the label always names the period being shown.
     */
    void showPeriodMenu() {
        PopupMenu popup = new PopupMenu(this, periodLabel, 0, 0, R.style.MyPopupMenu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                periodLabel.setText(menuItem.getTitle().toString());
                Context context = getApplicationContext();
                // The lastRide item shows the current ride only; any other item loads the stored
                // report, the same one refreshLicense shows when the screen is filled.
                RideReport report = menuItem.getItemId() == R.id.lastRide
                        ? ServiceLocator2.getPointStorage().getCurrentRideReport()
                        : ServiceLocator2.getPointStorage().getRideReport(context);
                showRideReport(context, report);
                AnalyticsHelper.logStatsPeriod(menuItem.getItemId() == R.id.lastRide);
                return true;
            }
        });
        popup.inflate(R.menu.account_statistics_period);
        popup.show();
    }

    ImageView promoIcon;

    View promoContainer;

    ImageView promoImage;

    TextView promoTitle;

    TextView promoSubtitle;

    TextView promoDescription;

    Button promoButton;

    TextView promoLink;

    ImageView secondaryIcon;

    View secondaryContainer;

    ImageView secondaryArrow;

    TextView secondaryTitle;

    Button secondaryButton;

    TextView referralCode;

    /**
     * Sharing is delegated entirely to ShareHelper2.shareApp.
     */
    void openTerms() {
        ShareHelper2.shareApp(this);
    }

    /**
     * Passes this screen's name as the origin, so the status screen and its analytics know where
     * it was opened from.
     */
    void openReferralStatus(View view) {
        ReferralStatusActivity_.newIntentBuilder(this).withFrom(getScreenName()).start();
    }

    void openReferralScreen() {
        ReferralStatusActivity.shareReferral(this);
    }

    /**
     * A package lookup that throws NameNotFoundException means the Facebook app is absent;
     * refreshLicense uses the result to decide whether the secondary card can appear.
     */
    public boolean isFacebookInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    TextView bonusTitle;

    TextView activateLabel;

    TextView sharePremiumLabel;

    TextView moreLink;

    TextView referralSubtitle;

    TextView friendsCount;

    TextView friendsLabel;

    TextView statusLabel;

    ImageView arrowIcon;

    View bonusContainer;

    View referralContainer;

    void openFacebookPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("fb://page/1000000000000000"));
        startActivity(intent);
        AnalyticsHelper.logFacebookGroupOpened();
    }

    /**
     * Styles one promo card in one of three looks. Without lifetime, only the triangle icon is
     * set. With lifetime on a night theme, the icon and container get the dark floating background
     * and a chevron. With lifetime on a day theme, the account colours are used, the shadow image
     * gets a blue tint, and the button gets an accent background with white text. In every case
     * the icon and container end up visible. referCode may be null, as it is for the secondary
     * card.
     */
    private void applyTheme(Context context, View container, ImageView icon, ImageView shadow, TextView subtitle, Button button, TextView referCode, boolean lifetime) {
        if (!lifetime) {
            icon.setImageResource(R.drawable.account_triangle);
        } else {
            Resources res = getResources();
            if (res.getBoolean(R.bool.night)) {
                int color = AppUtils.getColorCompat(context, R.color.background_floating_material_dark);
                icon.setBackgroundColor(color);
                icon.setImageResource(R.drawable.shevron);
                container.setBackgroundColor(color);
            } else {
                int background = AppUtils.getColorCompat(context, R.color.accountBackground);
                container.setBackgroundColor(background);

                shadow.setColorFilter(ContextCompat.getColor(context, R.color.referralBlue));

                int color = AppUtils.getColorCompat(context, R.color.accountSubtitle);
                subtitle.setTextColor(color);

                if (referCode != null) {
                    referCode.setTextColor(AppUtils.getColorCompat(context, R.color.accountSubtitle));
                }

                int backgrondButton = AppUtils.getColorCompat(context, R.color.accountAccentBackground);
                button.setBackgroundColor(backgrondButton);

                int textColor = AppUtils.getColorCompat(context, R.color.white);
                button.setTextColor(textColor);
                icon.setBackgroundColor(background);
                icon.setImageResource(R.drawable.shevron);
            }
        }

        icon.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Uses scaledDensity, which follows the user's font scale, so the result grows with text size.
     * For example, 32 at a scaledDensity of 2.0 gives 64 px, and fractional pixels are dropped by
     * the int cast.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int px = (int) (dp * (displayMetrics.scaledDensity));
        return px;
    }

    /**
     * Requires every view field to be set before it runs. It fills the license block, statistics,
     * referral block and promo cards in that order, then reports which cards ended up visible.
     */
    void refreshLicense() {
        Context context = getApplicationContext();
        // The three flags say which purchase periods exist, while premium also covers time granted
        // through the referral program, which is handled by the else branch below.
        boolean lifetime = ServiceLocator2.getSpeech().isPurchased(context, PurchasePeriod.Lifetime, false);
        boolean year = ServiceLocator2.getSpeech().isPurchased(context, PurchasePeriod.Year, false);
        boolean month = ServiceLocator2.getSpeech().isPurchased(context, PurchasePeriod.Month, false);
        boolean premium = ServiceLocator2.getSpeech().isPremium(context);

        // Default status text; showDaysLeft replaces it with the plural day count whenever a
        // countdown is shown.
        licenseStatus.setText(premium ? R.string.account_licensePremium : R.string.account_licenseFree);

        ReferralPrefs referralPrefs = new ReferralPrefs(context);
        if (premium) {
            if (lifetime || year || month) {
                boolean activeYear = ServiceLocator2.getSpeech().isSubscriptionActive(context, PurchasePeriod.Year);
                boolean activeMonth = ServiceLocator2.getSpeech().isSubscriptionActive(context, PurchasePeriod.Month);
                // A countdown appears only when the single purchase is an active year subscription
                // or an active month subscription. For example, an active year with no month or
                // lifetime purchase shows the days left, while any lifetime purchase shows the
                // fixed lifetime label instead.
                if ((activeYear && !month && !lifetime) || (activeMonth && !year && !lifetime)) {
                    // The larger of the year and month remaining-day counts is the number shown.
                    int duration = Math.max(
                            ServiceLocator2.getSpeech().getRemainingDays(context, PurchasePeriod.Year),
                            ServiceLocator2.getSpeech().getRemainingDays(context, PurchasePeriod.Month));
                    showDaysLeft(context, duration);
                    String remained = AppUtils.getPluralText(context, duration,
                            R.array.subscriptionRemained,
                            R.plurals.subscriptionRemained);
                    // Uppercased with the English locale so the case change does not depend on the
                    // device language.
                    licenseDetail.setText(remained.toUpperCase(Locale.ENGLISH));
                } else {
                    // The fixed label follows the order lifetime, then year, then month.
                    licenseDetail.setText(lifetime ? R.string.account_licenseLifetime : (year ? R.string.account_licenseYear : R.string.account_licenseMonth));
                }
            } else {
                // premium granted through the referral program
                long nowDate = Clock.now().getMillis();
                // The end time of the free premium comes from ReferralPrefs; a span that is zero
                // or negative means it has run out and shows 0 days.
                long endTime = (long) referralPrefs.getFreePremiumEndTime().get();
                RideDuration compareTime = new RideDuration(nowDate, endTime);
                long remainDay;
                if (compareTime.getMillis() > 0) {
                    // Adds one so that a span whose getDays() is 0 but still positive shows 1 day,
                    // and a span with getDays() of 3 shows 4.
                    remainDay = compareTime.getDays() + 1;
                } else {
                    remainDay = 0;
                }
                showDaysLeft(context, remainDay);
                licenseDetail.setText(R.string.referralPremiumAhead);
            }
            licenseDetail.setVisibility(View.VISIBLE);
        } else {
            // Free users get the free icon, and both the detail line and the day digits are
            // hidden.
            licenseIcon.setImageResource(R.drawable.license_free);
            licenseDetail.setVisibility(View.GONE);
            daysDigits.setVisibility(View.GONE);
        }

        // The screen opens on the stored report, the same data the menu shows for any period other
        // than the last ride.
        showRideReport(context, ServiceLocator2.getPointStorage().getRideReport(context));

        // Lifetime owners get no referral status, arrow or bonus block; the container's click
        // listener is removed, and moreLink opens the referral info screen instead.
        if (lifetime) {
            referralContainer.setOnClickListener(null);
            statusLabel.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            bonusContainer.setVisibility(View.GONE);
            sharePremiumLabel.setText(R.string.referralActivateSharePremium);
            moreLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReferralInfoActivity_.intentBuilder(AccountActivity.this).start();
                }
            });
        } else {
            Long friends = referralPrefs.getFriendsCount().get();
            // The trailing space separates the number from the plural label shown next to it.
            friendsCount.setText(friends + " ");
            friendsLabel.setText(AppUtils.getPluralText(context, friends, R.array.friends, R.plurals.friends));
            referralSubtitle.setText(friends == 1 ? R.string.account_referralSubtitleOne : R.string.account_referralSubtitleMany);

            boolean activated = !StringUtils2.isBlank(referralPrefs.getActivatedCode().get());
            // seven bonus days for every invited friend and for an activated code
            long bonus = (friends + (activated ? 1 : 0)) * 7;
            // For example, 2 friends plus an activated code gives (2 + 1) * 7 = 21, shown with the
            // plural form of days.
            bonusTitle.setText(getString(R.string.account_referralBonusTitle, bonus, AppUtils.getPluralText(context, bonus, R.array.days, R.plurals.days)));

            activateLabel.setVisibility(activated ? View.GONE : View.VISIBLE);

            int padding = dpToPx(32);
            // When the activate prompt is hidden, a 32 dp bottom padding is added to the bonus
            // block.
            bonusContainer.setPadding(0, 0, 0, activated ? padding : 0);

            PremiumActivity.setHighlightedText(context, activateLabel, R.string.account_referralActivate, R.color.referralBlue);
        }

        // moreLink is highlighted in both branches, whether or not lifetime is set.
        PremiumActivity.setHighlightedText(context, moreLink, R.string.account_referralMore, R.color.referralBlue);

        String code = referralPrefs.getPromoCode().get();
        // Uppercased with the default locale.
        referralCode.setText(code.toUpperCase());

        AppPreferences appPreferences = new AppPreferences(context);
        // The insurance card needs all five conditions: a monitored region, a non-blank insurance
        // URL, Russia, the insurance app not installed, and a layout that is not the w720dp
        // variant. When any of them fails, the Facebook card may be shown instead, so at most one
        // card appears.
        if (AppUtils.isInMonitoredRegion(context)
                && !StringUtils2.isBlank(appPreferences.getInsuranceUrl().get())
                && CountryUtils.isRussia(context)
                && !AppUtils.isCascoInstalled(context)
                && !getResources().getBoolean(R.bool.w720dp)) {

            if (lifetime && !getResources().getBoolean(R.bool.night)) {
                promoTitle.setTextColor(AppUtils.getColorCompat(context, R.color.accountTitle));
                promoSubtitle.setTextColor(AppUtils.getColorCompat(context, R.color.accountTitle));
            }
            applyTheme(context, promoContainer, promoIcon, promoImage, promoDescription, promoButton, promoLink, lifetime);

            promoLink.setVisibility(View.VISIBLE);

            // Records that the insurance card was shown before syncing insurance data.
            appPreferences.getInsuranceShown().put(true);

            AppUtils.syncInsurance(context, false);
        } else {
            promoIcon.setVisibility(View.GONE);
            promoContainer.setVisibility(View.GONE);

            // The secondary card needs a German locale, an installed Facebook app and a layout
            // that is not the w720dp variant.
            if (AppUtils.isGermanLocale(context)
                    && isFacebookInstalled(context)
                    && !getResources().getBoolean(R.bool.w720dp)) {
                applyTheme(context, secondaryContainer, secondaryIcon, secondaryArrow, secondaryTitle, secondaryButton, null, lifetime);
                promoLink.setVisibility(View.GONE);
            } else {
                secondaryIcon.setVisibility(View.GONE);
                secondaryContainer.setVisibility(View.GONE);
            }
        }

        // Reads the final visibility of both cards, so this call has to stay after all the
        // branches above.
        AnalyticsHelper.trackAccountMainOpened(promoContainer.getVisibility() == View.VISIBLE,
                secondaryContainer.getVisibility() == View.VISIBLE);
    }

    void openPremium() {
        PremiumActivity_.intentBuilder(this).source(getScreenName()).start();
    }

    void openReferralActivate() {
        ReferralActivateActivity_.intentBuilder(this).source(getScreenName()).start();
    }

    /**
     * Text size and top padding step with the number of digits: below 10 gives 48 sp with no
     * padding, 10 to 99 gives 32 sp with 16 dp, and 100 or more gives 24 sp with 24 dp. For
     * example, 45 days is drawn at 32 sp with a 16 dp top padding. The status line becomes the
     * uppercased plural word for days.
     */
    private void showDaysLeft(Context context, long days) {
        daysDigits.setTextSize(TypedValue.COMPLEX_UNIT_SP, days < 10 ? 48 : (days < 100 ? 32 : 24));
        int padding = days < 10 ? 0 : (days < 100 ? 16 : 24);
        daysDigits.setPadding(0, (dpToPx(padding)), 0, 0);
        daysDigits.setText(String.format(Locale.ENGLISH, "%d", days));
        licenseIcon.setImageResource(R.drawable.ic_license_digits_white);
        licenseStatus.setText(AppUtils.getPluralText(context, days,
                R.array.days,
                R.plurals.days).toUpperCase(Locale.ENGLISH));
        licenseStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        licenseDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        licenseIcon.setVisibility(View.VISIBLE);
        licenseStatus.setVisibility(View.VISIBLE);
        daysDigits.setVisibility(View.VISIBLE);
    }

    private void showRideReport(Context context, RideReport history) {
        // A missing report is replaced by an all-zero one in the currency of the current country,
        // so the views below always have values.
        if (history == null) {
            String country = CountryUtils.getCountry(context);
            Economy economy = new Economy(CountryUtils.getCurrency(country), 0, 0, RideDuration.ZERO, 0);
            history = new RideReport(0, 0L, RideDuration.ZERO, 0L, 0L, country, economy);
        }

        String currencyCode = history.getEconomy().getCurrency().getCurrencyCode();
        int currencyIconValue = 0;
        int currencyLabelValue = 0;
        // Only RUB, EUR and USD have an icon and label; any other currency hides both with
        // INVISIBLE, which keeps their layout space.
        if ("RUB".equals(currencyCode)) {
            currencyIconValue = R.drawable.account_rub_economy;
            currencyLabelValue = R.string.rub;
        } else if ("EUR".equals(currencyCode)) {
            currencyIconValue = R.drawable.account_eur_economy;
            currencyLabelValue = R.string.eur;
        } else if ("USD".equals(currencyCode)) {
            currencyIconValue = R.drawable.account_dollar_economy;
            currencyLabelValue = R.string.usd;
        }
        if (currencyIconValue != 0) {
            currencyIcon.setImageResource(currencyIconValue);
            currencyIcon.setVisibility(View.VISIBLE);
        } else {
            currencyIcon.setVisibility(View.INVISIBLE);
        }
        economyValue.setText(history.getEconomy().getAmount() + " ");
        if (currencyLabelValue != 0) {
            currencyLabel.setText(currencyLabelValue);
            currencyLabel.setVisibility(View.VISIBLE);
        } else {
            currencyLabel.setVisibility(View.INVISIBLE);
        }

        // The camera count comes from the economy data, and the value from getEndTime is shown as
        // the alert count.
        cameraCount.setText("" + history.getEconomy().getCount());
        cameraLabel.setText(getString(R.string.account_economyCamerasSubtitle, AppUtils.getPluralText(context, history.getEconomy().getCount(), R.array.cameras, R.plurals.cameras)));
        alertCount.setText("" + history.getEndTime());
        alertLabel.setText(AppUtils.getPluralText(context, history.getEndTime(), R.array.alerts, R.plurals.alerts));

        RideDuration duration = history.getDistance();
        // With days present, hours and minutes are shown as remainders. For example, getDays 1,
        // getHours 27 and getMinutes 1625 give 1, 3 and 5.
        if (duration.getDays() > 0) {
            daysCount.setVisibility(View.VISIBLE);
            daysCount.setText("" + duration.getDays());
            daysLabel.setVisibility(View.VISIBLE);

            hoursCount.setVisibility(View.VISIBLE);
            hoursCount.setText(" " + (duration.getHours() - 24 * duration.getDays()));
            hoursLabel.setVisibility(View.VISIBLE);

            minutesCount.setVisibility(View.VISIBLE);
            minutesCount.setText(" " + (duration.getMinutes() - 60 * duration.getHours()));
            minutesLabel.setVisibility(View.VISIBLE);
        } else {
            daysCount.setVisibility(View.GONE);
            daysLabel.setVisibility(View.GONE);

            if (duration.getHours() > 0) {
                hoursCount.setVisibility(View.VISIBLE);
                hoursCount.setText("" + (duration.getHours()));
                hoursLabel.setVisibility(View.VISIBLE);

                minutesCount.setVisibility(View.VISIBLE);
                minutesCount.setText(" " + (duration.getMinutes() - 60 * duration.getHours()));
                minutesLabel.setVisibility(View.VISIBLE);
            } else {
                hoursCount.setVisibility(View.GONE);
                hoursLabel.setVisibility(View.GONE);

                minutesCount.setVisibility(View.VISIBLE);
                // When the ride lasted less than an hour, only minutes are shown, and only this
                // branch sets the minutes label's plural text.
                minutesCount.setText(duration.getMinutes() + " ");
                minutesLabel.setVisibility(View.VISIBLE);
                minutesLabel.setText(AppUtils.getPluralText(context, duration.getMinutes(), R.array.minutes, R.plurals.minutes));
            }
        }

        // The value from getStartTime is treated as metres, as the later division by 1000 or 1609
        // shows. The speed is distance * 3.6 / seconds in km/h before conversion; for example,
        // 36000 over 3600 seconds gives 36.
        long distance = history.getStartTime();
        final boolean isMetric = AppUtils.isOptionDisabled(context);
        int speed = GeoUtils.convertDistanceUnit((int) ((distance * 3.6f) / duration.getSeconds()), isMetric);
        String speedUnits = getString(isMetric ? R.string.radar_speedUnits : R.string.radar_speedUnitsMiles);
        // Speeds of 1000 or more are capped in the text as >999.
        if (speed >= 1000) {
            speedValue.setText(String.format(">999 %s", speedUnits));
        } else {
            speedValue.setText(String.format(Locale.ENGLISH, "%d %s", speed, speedUnits));
        }
        // Integer division truncates, so 1500 m shows 1 km, and 0 in miles because 1500 / 1609
        // rounds down to 0.
        distance = distance / (isMetric ? 1000 : 1609);
        distanceValue.setText(String.format(Locale.ENGLISH, "%d %s", distance, getString(isMetric ? R.string.account_distanceUnits : R.string.account_distanceUnitsMiles)));
    }

    void closeScreen() {
        finish();
    }

    @Override
    public String getScreenName() {
        return "Аккаунт";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        handleShareResult(requestCode, resultCode, getScreenName());
    }

    /**
     * Handles only request code 2181. Cancelled and OK results are ignored, and any other result
     * code is sent to analytics with the screen name.
     */
    public static void handleShareResult(int requestCode, int resultCode, String screenName) {
        switch (requestCode) {
            // request code of the share intent started in shareToPackage
            case 2181:
                if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) {
                    break;
                }

                AnalyticsHelper.sendReferralResult(screenName, resultCode);
                break;
        }
    }

    public static void openUrl(Activity context, String url) {
        if (StringUtils2.isBlank(url))
            url = "https://play.google.com/store/apps/details?id=com.example.insurance";

        if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
            try {
                // Everything after the id= prefix is taken as the package name, including any
                // extra query parameters.
                String appPackageName = url.substring("https://play.google.com/store/apps/details?id=".length());
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                return;
            } catch (ActivityNotFoundException ex) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return;
            }
        }

        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Facebook and Messenger packages get an app invite when AppInviteDialog.canShow() allows it;
     * every other case sends a plain-text share to the given package. The method-chosen analytics
     * event fires in both paths, even when the share fails.
     */
    public static void shareToPackage(BaseActivity activity, String packageName) {
        Context context = activity.getApplicationContext();
        boolean facebook = "com.facebook.katana".equals(packageName)
                || "com.facebook.orca".equals(packageName);
        if (facebook && AppInviteDialog.canShow()) {
            // Russia and Germany put their country code in the invite link; other countries use
            // get.
            String country = CountryUtils.isRussia(context) || CountryUtils.isGermany(context)
                    ? CountryUtils.getCountry(context) : "get";
            String promoCode = new ReferralPrefs(context).getPromoCode().get();
            String link = String.format("https://invite.%s.example/%s?code=%s", "app", country, promoCode);
            String imageUrl = "http://service.vendor.example/smartdriver/promo_" + (CountryUtils.isRussia(context)
                    ? "ru" : (CountryUtils.isGermany(context) ? "de" : "en")) + ".png";
            // The Messenger package targets the MESSENGER destination, and every other package
            // targets FACEBOOK.
            AppInviteDialog.show(activity, new AppInviteContent.Builder().setApplinkUrl(link).setPromotionDetails(context.getString(R.string.referralSharePromoFb), promoCode).setDestination("com.facebook.orca".equals(packageName) ? AppInviteContent.Builder.Destination.MESSENGER : AppInviteContent.Builder.Destination.FACEBOOK).setPreviewImageUrl(imageUrl).build());
        } else {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Smart Driver");

                RideReport report = ServiceLocator2.getRideStatistics().getReport();
                // When there is no report, a null economy is passed to ShareHelper.buildShareText.
                String text = ShareHelper.buildShareText(context, report != null ? report.getEconomy() : null, true, false);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);

                // Limiting the intent to one package means an absent app raises
                // ActivityNotFoundException, which is caught below and shown as a toast.
                shareIntent.setPackage(packageName);
                // Started for result with 2181 so that onActivityResult can pass the outcome to
                // handleShareResult.
                activity.startActivityForResult(shareIntent, 2181);
            } catch (ActivityNotFoundException e) {
                CrashLogger.error("AccountActivity", "share failed", e);
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        }

        AnalyticsHelper.trackReferralShareMethodChosen(activity.getScreenName(), packageName, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String packageName = "", className = "";
                // EXTRA_CHOSEN_COMPONENT is read only on API 22 and later; on older versions the
                // package and class are logged as empty strings.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    ComponentName componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
                    packageName = componentName.getPackageName();
                    className = componentName.getShortClassName();
                }
                AnalyticsHelper.trackReferralShareMethodChosen("Условия", packageName, className);
            }
        };
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(shareReceiver, new IntentFilter(shareAction));

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int color = AppUtils.getColorCompat(getApplicationContext(), R.color.accountAccentBackground);
            window.setStatusBarColor(color);
        }

        ServiceLocator2.getTrackingService().stop(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy(), matching the registration made in onCreate.
        unregisterReceiver(shareReceiver);
        super.onDestroy();
    }
}
