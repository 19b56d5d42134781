package main.java.com.usefulsoft.radardetector.premium.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.analytics.ReferralPrefs;
import launch.Screens;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_;

/** Job 28: the days of free premium left, shown when the referral push says it ends. */
@RunWith(RobolectricTestRunner.class)
public class PremiumStatusUpdateActivityTest {

    /** The push about the free premium that ended an hour ago opens the red status with its offers. */
    @Test
    public void endedPremiumOffersToBuyOrEarnMore() throws Exception {
        long ended = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - 3600;
        PremiumStatusUpdateActivity_ status = Screens.next(Screens.launchWith(
                "push_type", "rph_sd_referral", "free_premium_end", String.valueOf(ended)));

        assertEquals("Бесплатный премиум закончился", text(status, R.id.statusText));
        assertEquals("0", text(status, R.id.daysLeft));
        assertEquals(View.GONE, status.findViewById(R.id.ok).getVisibility());

        status.findViewById(R.id.buy).performClick();
        Intent buy = shadowOf(status).getNextStartedActivity();
        assertEquals(PremiumActivity_.class.getName(), buy.getComponent().getClassName());
        assertEquals("Обновление статуса премиума", buy.getStringExtra("from"));
        status.findViewById(R.id.freePremium).performClick();
        assertEquals(ReferralStatusActivity_.class.getName(),
                shadowOf(status).getNextStartedActivity().getComponent().getClassName());
    }

    /** More than a day and a bit left is green with OK only; under two days it turns red. */
    @Test
    public void daysLeftDecideTheState() throws Exception {
        PremiumStatusUpdateActivity_ status = openWithPremiumFor(TimeUnit.DAYS.toMillis(5) + TimeUnit.HOURS.toMillis(1));
        assertEquals("Бесплатный премиум впереди", text(status, R.id.statusText));
        assertEquals("6", text(status, R.id.daysLeft));
        assertEquals(View.VISIBLE, status.findViewById(R.id.ok).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.buy).getVisibility());
        status.findViewById(R.id.ok).performClick();
        assertEquals(true, status.isFinishing());

        status = openWithPremiumFor(TimeUnit.HOURS.toMillis(30));
        assertEquals("Осталось два дня премиума", text(status, R.id.statusText));
        assertEquals("2", text(status, R.id.daysLeft));
        assertEquals(View.VISIBLE, status.findViewById(R.id.buy).getVisibility());
    }

    private static PremiumStatusUpdateActivity_ openWithPremiumFor(long millis) throws Exception {
        new ReferralPrefs(RuntimeEnvironment.getApplication()).getFreePremiumEndTime().set(System.currentTimeMillis() + millis);
        return Screens.open(PremiumStatusUpdateActivity_.newIntentBuilder(RuntimeEnvironment.getApplication())
                .withFrom("Пуш").get());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
