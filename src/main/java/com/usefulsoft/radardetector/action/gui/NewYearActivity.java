/*
 * Fills a promotional screen with three optional sections, a sale link, a rating prompt and
 * sharing, each shown only when ActionManager allows it. refreshUi picks the title by the current
 * year, shows or removes the sections, logs which were shown, underlines the cancel links, and
 * then builds a savings message from stored ride statistics and the package's first install time.
 * The view fields are not assigned in this class, and refreshUi dereferences them without checks,
 * so they must be set before it runs. Sale and rate clicks both end by opening the store page, and
 * cancel goes through the back-press handling.
 */
package main.java.com.usefulsoft.radardetector.action.gui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.smartdriver.antiradar.pro.R;

import java.io.IOException;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity;

import app.analytics.ActionNotifier;
import app.analytics.ActionManager;
import app.analytics.AnalyticsHelper;
import app.analytics.AppUtils;
import app.analytics.BackendUrl;
import app.analytics.RideStatisticsPrefs;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.analytics.Clock;
import app.analytics.RideDuration;
import app.analytics.StringUtils2;
import app.analytics.VersionHelper;

public class NewYearActivity extends BaseActivity {
    public final String TAG = "NewYearActivity";

    View sale;

    View rate;

    View share;

    TextView title;

    TextView saleCancel;

    TextView rateCancel;

    TextView shareCancel;

    TextView togetherTitle;

    TextView togetherSubtitle;

    TextView togetherExceeded;

    String source;

    /**
     * Replaces the view's text with a copy that carries one underline span over its whole length;
     * an empty text gets a zero-length span and shows no change.
     */
    private static void underline(TextView view) {
        SpannableString content = new SpannableString(view.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        view.setText(content);
    }

    @SuppressWarnings("SameParameterValue")
    private void openPlayStore(String packageName) {
        // Uses an implicit view intent for the store's web details URL, so the system picks the
        // handler; startActivity throws ActivityNotFoundException if nothing can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=" + packageName));
        startActivity(intent);
    }

    /**
     * Sets the three texts of the together block; the branch depends first on the stored economy
     * value and then, when that value is positive, on whole days since first install.
     */
    private void updateTogetherMessage() {
        Context context = getApplicationContext();
        // The stored value comes back as an object and is unboxed here; only a value above zero
        // counts as saved money.
        int exceededPrice = (Integer) new RideStatisticsPrefs(context).getEconomy().get();

        // Stays null when the package lookup fails, and that case selects the fixed fallback title
        // below.
        RideDuration rideDuration = null;
        try {
            long installDate = VersionHelper.getPackageInfo3(context).firstInstallTime;
            rideDuration = new RideDuration(installDate, Clock.now().getMillis());
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // A positive amount is also sent to analytics on every call, so each refreshUi reports it
        // again.
        if (exceededPrice > 0) {
            AnalyticsHelper.trackPromoSaved(exceededPrice);
            togetherExceeded.setText(PremiumActivity.formatPrice(exceededPrice));

            if (rideDuration == null) {
                togetherTitle.setText("Друзья, мы с вами уже 7\u00a0месяцев!");
                togetherSubtitle.setText("С нами ты сэкономил");
            } else {
                togetherSubtitle.setText("С нами вы сэкономили");
                // Days are counted from zero, so one is added before converting: days 5 gives 6 in
                // day units, days 20 gives 21/7 = 3 weeks, and days 100 gives 101/30 = 3 months.
                long days = rideDuration.getDays();
                // The first day overrides the subtitle that was just set above.
                if (days == 0) {
                    togetherTitle.setText("Мы вместе первый\u00a0день");
                    togetherSubtitle.setText("А вы уже сэкономили");
                } else if (days < 13) {
                    // Covers days 1 to 12, so count runs from 2 to 13; the helper gets the three
                    // noun forms in that order.
                    int count = ((int) days) + 1;
                    String ending = StringUtils2.plural(count, new String[]{"день", "дня", "дней"});
                    togetherTitle.setText(
                            String.format(Locale.ENGLISH, "Мы вместе уже %d\u00a0%s", count, ending));
                } else if (days < 90) {
                    // Integer division truncates: days 13 gives 14/7 = 2 and days 89 gives 90/7 =
                    // 12, so this branch never shows fewer than 2.
                    int count = ((int) days + 1) / 7;
                    String ending = StringUtils2.plural(count, new String[]{"неделя", "недели", "недель"});
                    togetherTitle.setText(
                            String.format(Locale.ENGLISH, "Мы вместе ещё только %d\u00a0%s, но уже…", count, ending));
                } else if (days < 365) {
                    // Days 90 gives 91/30 = 3 and days 364 gives 365/30 = 12.
                    int count = ((int) days + 1) / 30;
                    String ending = StringUtils2.plural(count, new String[]{"месяц", "месяца", "месяцев"});
                    togetherTitle.setText(
                            String.format(Locale.ENGLISH, "Мы вместе уже %d\u00a0%s", count, ending));
                } else {
                    togetherTitle.setText("Мы вместе уже больше\u00a0года!");
                }
            }
        } else {
            // No savings recorded yet: show the average monthly figure
            togetherTitle.setText("Друзья, мы с вами уже 7\u00a0месяцев!");
            togetherSubtitle.setText("В среднем с нами экономят за месяц");
            togetherExceeded.setText("3600");
        }
    }

    // Reports the click to the tracking link, then opens the store whatever the outcome
    void sale(View view) {
        AnalyticsHelper.logPromoDiscountClicked();

        // Queued through the Firebase Performance wrapper so the call is timed; OkHttp runs both
        // callbacks on its worker thread, not the UI thread.
        FirebasePerfOkHttpClient.enqueue(new OkHttpClient().newCall(new Request.Builder()
                        .get()
                        .url(BackendUrl.of("https://appmetrica.yandex.com/serve/TRACKING_ID"))
                        .build()
        ), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                openPlayStore("com.smartdriver.antiradar.pro");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closes the body without reading it, which releases the connection; the status
                // code is not checked, so an error reply still leads to the store.
                response.close();
                openPlayStore("com.smartdriver.antiradar.pro");
            }
        });
    }

    void rate(View view) {
        AnalyticsHelper.logPromoRatingClicked();
        openPlayStore("com.smartdriver.antiradar.pro");
    }

    void share(View view) {
        AnalyticsHelper.logPromoSharingClicked();
    }

    void cancel(View view) {
        onBackPressed();
    }

    @Override
    public String getScreenName() {
        return "С Новым годом!";
    }

    void refreshUi() {
        // Only the year 2015 gets the first title; any other year, earlier or later, falls back to
        // the 2016 resource.
        title.setText(Clock.now().getYear() == 2015 ? R.string.no_translate_actionTitle2015 : R.string.no_translate_actionTitle2016);

        Context context = getApplicationContext();
        // GONE removes a section from the layout instead of leaving a blank gap, so the remaining
        // sections close up.
        sale.setVisibility(ActionManager.isSaleAvailable(context) ? View.VISIBLE : View.GONE);
        rate.setVisibility(ActionManager.isRateAvailable(context) ? View.VISIBLE : View.GONE);
        share.setVisibility(ActionManager.isShareAvailable() ? View.VISIBLE : View.GONE);

        // A shown event is logged on every refreshUi call while its section is available, not just
        // once.
        if (ActionManager.isSaleAvailable(context)) {
            AnalyticsHelper.logSaleShown();
        }
        if (ActionManager.isRateAvailable(context)) {
            AnalyticsHelper.logRateShown();
        }
        if (ActionManager.isShareAvailable()) {
            AnalyticsHelper.logShareShown();
        }

        underline(saleCancel);
        underline(rateCancel);
        underline(shareCancel);

        // Runs last and reads ride statistics and the package install time fresh each time.
        updateTogetherMessage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of any BaseActivity setup.
        DetectorApplication.preInit();
        super.onCreate(savedInstanceState);

        // Dismisses the action notification once the screen opens, then logs the opening.
        ActionNotifier.hideNotification(getApplicationContext());
        AnalyticsHelper.logScreenOpened();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // setStatusBarColor exists only from API 21, so older devices keep the theme's bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AppUtils.getColorCompat(getApplicationContext(), R.color.ny_primary));
        }
    }
}
