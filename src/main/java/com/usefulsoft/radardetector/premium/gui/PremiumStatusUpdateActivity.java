/*
 * Shows how much free premium the user has left and adapts the screen to it. refreshStatus reads
 * the stored end time from ReferralPrefs and measures the time from now to it. It then colours the
 * status block, switches between the buy/free-premium buttons and the OK button, and sets every
 * feature icon to active or inactive. It also sizes the day counter, reports the result to
 * analytics and stamps two preference timestamps. The view fields, from and updateCompleted are
 * filled by the subclass, which must bind views before refreshStatus runs. onResume repeats the
 * same more-than-one-day test to colour the status bar.
 */
package main.java.com.usefulsoft.radardetector.premium.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_;

import app.analytics.AnalyticsHelper;
import app.analytics.AppUtils;
import app.analytics.ReferralPrefs;
import app.analytics.Clock;
import app.analytics.RideDuration;

public class PremiumStatusUpdateActivity extends BaseActivity
{
    TextView daysLeftView;

    TextView daysTextView;

    View statusBlock;

    ImageView triangle;

    ImageView statusIcon;

    TextView statusText;

    TextView pointUpdate;

    TextView pointVoice;

    TextView pointBackground;

    TextView pointFastStart;

    TextView pointVideo;

    Button buyButton;

    Button freePremiumButton;

    Button okButton;

    View closeButton;

    public String from;

    public boolean updateCompleted;

    /**
     * Uses activeIconId when active is true and enableIconId otherwise. The drawable goes in the
     * left compound slot with its intrinsic bounds, so it keeps its own size.
     */
    public static void setPointIcon(Context context, TextView textView, boolean active, int enableIconId, int activeIconId)
    {
        int iconId = !active ? enableIconId : activeIconId;
        Drawable drawable = AppUtils.getDrawableCompat(context, iconId);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void buyClicked(View view)
    {
        // Opens the purchase screen and passes the same label that getScreenName returns as its
        // source.
        PremiumActivity_.intentBuilder(this)
                .source("Обновление статуса премиума")
                .start();
    }

    @Override
    public String getScreenName()
    {
        return "Обновление статуса премиума";
    }

    public void refreshStatus()
    {
        Context context = getApplicationContext();
        ReferralPrefs referralPrefs = new ReferralPrefs(context);

        Clock currentTime = Clock.now();
        long now = currentTime.getMillis();
        // Measures the duration from now to the free-premium end time, so an end time already past
        // gives a non-positive duration.
        RideDuration rideDuration = new RideDuration(now, referralPrefs.getFreePremiumEndTime().get());
        long daysLeft = rideDuration.getDays();
        // More than one day is needed to count as active, so a remaining whole-day count of
        // exactly 1 still takes the red "ending" branch.
        boolean premiumHasSomeDays = daysLeft > 1;

        // set status
        String status;
        if (premiumHasSomeDays)
        {
            statusBlock.setBackgroundColor(AppUtils.getColorCompat(context, R.color.referralGreen));
            triangle.setImageResource(R.drawable.triangle_green);
            statusText.setText(R.string.referralPremiumAhead);

            buyButton.setVisibility(View.GONE);
            freePremiumButton.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);

            status = "Что я получаю";
        }
        else
        {
            statusBlock.setBackgroundColor(AppUtils.getColorCompat(context, R.color.referralRed));
            triangle.setImageResource(R.drawable.premium_status_triangle);
            // A positive duration means the end is still ahead, and in this branch daysLeft is
            // then 0 or 1: 0 picks the last-one text and 1 picks the last-two text. A non-positive
            // duration shows the ended text.
            if (rideDuration.getMillis() > 0)
            {
                statusText.setText(getString(daysLeft == 0 ? R.string.referralPremiumLastOne : R.string.referralPremiumLastTwo));
            }
            else
            {
                statusText.setText(R.string.referralPremiumEnd);
            }

            buyButton.setVisibility(View.VISIBLE);
            freePremiumButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);

            status = "Конец премиума";
        }

        setPointIcon(context, pointUpdate, premiumHasSomeDays, R.drawable.disactivated_update, R.drawable.activated_update);
        setPointIcon(context, pointVoice, premiumHasSomeDays, R.drawable.disactivated_voice, R.drawable.activated_voice);
        setPointIcon(context, pointBackground, premiumHasSomeDays, R.drawable.disactivated_background_activity, R.drawable.activated_background_activity);
        setPointIcon(context, pointFastStart, premiumHasSomeDays, R.drawable.disactivated_fast_start, R.drawable.activated_fast_start);
        setPointIcon(context, pointVideo, premiumHasSomeDays, R.drawable.disactivated_video, R.drawable.activated_video);

        // Adds one so a partial day counts as a whole day. For example, 5 hours left gives
        // daysLeft 0 and shows 1, while an expired end time shows 0.
        long numberToShow = rideDuration.getMillis() > 0 ? daysLeft + 1 : 0;
        // Shrinks the font as the digit count grows: a single digit is 48sp, two digits 32sp, and
        // three or more 24sp.
        daysLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, numberToShow < 10 ? 48 : numberToShow < 100 ? 32 : 24);

        // Top padding grows with the digit count. It is multiplied by scaledDensity, so 16 at a
        // scaledDensity of 2 becomes 32 px.
        int paddingDp = numberToShow < 10 ? 0 : numberToShow < 100 ? 16 : 24;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int pixels = (int) (paddingDp * displayMetrics.scaledDensity);
        daysLeftView.setPadding(0, pixels, 0, 0);

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        daysLeftView.setText(String.format(Locale.ENGLISH, "%d", numberToShow));
        daysTextView.setText(AppUtils.getPluralText(context, numberToShow, R.array.days, R.plurals.days).toUpperCase(Locale.ENGLISH));

        // The analytics text, for example "3 DAYS", is sent only when both counter views are
        // visible; otherwise an empty string is sent.
        String darLeftString = daysLeftView.getVisibility() == View.VISIBLE && daysTextView.getVisibility() == View.VISIBLE ?
                daysLeftView.getText().toString() + " " + daysTextView.getText().toString() : "";
        AnalyticsHelper.sendReferralDaysLeftOpened(status,
                referralPrefs.getRides().get(),
                referralPrefs.getSale().get(),
                darLeftString,
                from);

        // Records this view as both the last status update and the last end-notification sighting.
        // The referral push handler resets the second value to 0 when it stores a new end time.
        referralPrefs.getLastStatusUpdate().put(now);
        referralPrefs.getLastEndNotificationSeenTime().put(now);
    }

    public void freePremiumClicked(View view)
    {
        ReferralStatusActivity_.newIntentBuilder(this)
                .withFrom(getScreenName())
                .start();
    }

    /**
     * Bound to the close view by the subclass and, like okClicked, simply finishes the activity.
     */
    void closeScreen()
    {
        finish();
    }

    public void okClicked(View view)
    {
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // setStatusBarColor exists only from Lollipop, so older devices keep the default bar. The
        // threshold matches refreshStatus so the bar and the status block share a colour.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            Context context = getApplicationContext();
            Clock currentTime = Clock.now();
            long now = currentTime.getMillis();
            ReferralPrefs referralPrefs = new ReferralPrefs(context);
            RideDuration rideDuration = new RideDuration(now, referralPrefs.getFreePremiumEndTime().get());
            long daysLeft = rideDuration.getDays();
            boolean premiumHasSomeDays = daysLeft > 1;
            int colorId = premiumHasSomeDays ? R.color.referralGreen : R.color.referralRed;
            getWindow().setStatusBarColor(AppUtils.getColorCompat(context, colorId));
        }
    }
}
