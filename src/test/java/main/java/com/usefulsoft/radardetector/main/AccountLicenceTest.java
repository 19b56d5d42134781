package main.java.com.usefulsoft.radardetector.main;

import static main.java.com.usefulsoft.radardetector.main.AccountActivityTest.openAccount;
import static main.java.com.usefulsoft.radardetector.main.AccountActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Currency;
import java.util.concurrent.TimeUnit;

import app.analytics.PurchasePeriod;
import app.analytics.RadarDataSource;
import app.analytics.ReferralPrefs;
import app.analytics.RideDuration;
import app.analytics.RideStatisticsPrefs;
import app.analytics.ServiceLocator2;
import launch.Screens;
import launch.TestPurchase;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;

/** The rules of the Account screen's licence block and its statistics period menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountLicenceTest {

    @Test
    public void lifetimePurchaseShowsLifetimeAndHidesTheBonus() throws Exception {
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false);
        AccountActivity_ account = openAccount();

        assertEquals("Премиум-версия", text(account, R.id.licenseTitle));
        assertEquals("Навсегда", text(account, R.id.licenseSubtitle));
        assertEquals(View.GONE, account.findViewById(R.id.referralBonus).getVisibility());
    }

    @Test
    public void cancelledYearSubscriptionCountsItsDaysDown() throws Exception {
        TestPurchase.store(PurchasePeriod.Year, 20, false);
        AccountActivity_ account = openAccount();

        assertEquals("20", text(account, R.id.daysLeft));
        assertEquals("ДНЕЙ", text(account, R.id.licenseTitle));
        assertEquals("ОСТАЛОСЬ", text(account, R.id.licenseSubtitle));
    }

    @Test
    public void referralPremiumCountsAStartedDayAsWhole() throws Exception {
        // free premium for 30 more hours, with the status fetched just now (no refresh at start)
        ReferralPrefs referral = new ReferralPrefs(RuntimeEnvironment.getApplication());
        referral.getFreePremiumEndTime().set(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(30));
        referral.getLastStatusUpdate().set(System.currentTimeMillis());
        AccountActivity_ account = openAccount();

        assertEquals("2", text(account, R.id.daysLeft));
        assertEquals("Бесплатный премиум впереди", text(account, R.id.licenseSubtitle));
    }

    @Test
    public void periodMenuSwitchesBetweenLastRideAndAllRides() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RideStatisticsPrefs totals = new RideStatisticsPrefs(app);
        totals.getEconomy().set(1500);
        totals.getDistanceInMeters().set(90000L);
        totals.getDurationInMinutes().set(90L);
        totals.getAlerts().set(12L);
        long end = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1);
        long start = end - TimeUnit.MINUTES.toMillis(30);
        ServiceLocator2.getPointStorage().saveRide(
                new PositionInfo(55.7, 37.6, 20f, start, 0, start, true, 0f, 5f),
                new PositionInfo(55.8, 37.7, 20f, end, 0, end, true, 0f, 5f),
                20000, 3, 1, RadarDataSource.SubscriptionPlan.Free, false, "", "us",
                new Economy(Currency.getInstance("USD"), 300, 0, RideDuration.ZERO, 2));
        AccountActivity_ account = openAccount();
        assertEquals("1500 ", text(account, R.id.economyAmount));

        pickPeriod(account, 0);
        assertEquals("Последняя поездка", text(account, R.id.statisticsPeriod));
        assertEquals("300 ", text(account, R.id.economyAmount));
        assertEquals("3", text(account, R.id.economySpeedingsTitle));
        assertEquals("30 ", text(account, R.id.rideMinutes));
        assertEquals("40 км/ч", text(account, R.id.rideSpeedTitle));
        assertEquals("20 км", text(account, R.id.rideDistanceTitle));

        pickPeriod(account, 1);
        assertEquals("Все поездки", text(account, R.id.statisticsPeriod));
        assertEquals("1500 ", text(account, R.id.economyAmount));
        assertEquals("90 км", text(account, R.id.rideDistanceTitle));
    }

    /** Opens the period menu and taps its item at the position. */
    private static void pickPeriod(AccountActivity_ account, int position) throws Exception {
        account.findViewById(R.id.statisticsPeriod).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = findList(Screens.windows().get(Screens.windows().size() - 1));
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
