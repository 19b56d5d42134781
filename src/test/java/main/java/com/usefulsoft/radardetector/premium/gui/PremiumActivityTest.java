package main.java.com.usefulsoft.radardetector.premium.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.analytics.ActivationPrefs;
import app.analytics.PurchasePeriod;
import app.analytics.ReferralPrefs;
import app.analytics.ServiceLocator2;
import launch.AppLauncher;
import launch.Friend;
import launch.Screens;
import launch.TestPurchase;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;

/** Job 27: the premium screen, its state from LicenseManager, and the renew dialog that leads to it. */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    /** From the launcher through Account: no purchase is made, so the plans are offered. */
    @Test
    public void unpaidUserIsOfferedThePlans() throws Exception {
        Friend.newOwnUser(); // no free premium from the referral program either
        // installed three days ago (a newer install is not offered free premium)
        new ActivationPrefs(RuntimeEnvironment.getApplication()).getFirstLaunch()
                .set(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
        Activity account = Screens.click(AppLauncher.launch(), R.id.account);
        PremiumActivity_ premium = Screens.click(account, R.id.license);

        assertEquals("Купите премиум-версию", text(premium, R.id.buyPremiumTitle));
        for (int id : new int[]{R.id.buyMonth, R.id.buyYear, R.id.buyLifetime, R.id.freePremium}) {
            assertEquals(View.VISIBLE, premium.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, premium.findViewById(R.id.topBlockActive).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.subscriptionAutoRenewManage).getVisibility());

        // this build runs no purchase flow: the user stays unpaid
        premium.findViewById(R.id.buyYear).performClick();
        assertNull(shadowOf(premium).getNextStartedActivity());
        assertFalse(ServiceLocator2.getSpeech().isPremium(premium));

        premium.findViewById(R.id.freePremium).performClick();
        Intent free = shadowOf(premium).getNextStartedActivity();
        assertEquals(ReferralStatusActivity_.class.getName(), free.getComponent().getClassName());
        assertEquals("Статус премиума", free.getStringExtra("from"));
    }

    @Test
    public void lifetimePurchaseShowsTheActiveBlockWithoutPlans() throws Exception {
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false);
        PremiumActivity_ premium = openFromAccount();

        assertEquals(View.VISIBLE, premium.findViewById(R.id.topBlockActive).getVisibility());
        assertEquals("Премиум-версия навсегда", text(premium, R.id.premiumVersion));
        assertEquals(View.GONE, premium.findViewById(R.id.renewBlock).getVisibility());
    }

    @Test
    public void cancelledSubscriptionCountsDownAndOffersRenewal() throws Exception {
        TestPurchase.store(PurchasePeriod.Year, 20, false);
        PremiumActivity_ premium = openFromAccount();

        assertEquals(View.VISIBLE, premium.findViewById(R.id.topBlockCanceled).getVisibility());
        assertEquals("20", text(premium, R.id.canceledIcon));
        assertEquals("Премиум закончится через 20 дней", text(premium, R.id.canceledText));
        assertEquals("Продлите премиум", text(premium, R.id.buyPremiumTitle));
    }

    @Test
    public void renewingSubscriptionLinksToTheStore() throws Exception {
        TestPurchase.store(PurchasePeriod.Month, 20, true);
        PremiumActivity_ premium = openFromAccount();

        assertEquals("Премиум-версия", text(premium, R.id.premiumVersion));
        assertEquals("Месячная подписка", text(premium, R.id.subscriptionAutoRenewType));
        assertEquals(View.GONE, premium.findViewById(R.id.buyMonth).getVisibility());
        premium.findViewById(R.id.subscriptionAutoRenewManage).performClick();
        assertEquals("market://details?id=com.smartdriver.antiradar.pro",
                shadowOf(premium).getNextStartedActivity().getDataString());
    }

    /** The sale level from the referral status: Medium halves every plan, Super leaves lifetime at −90 %. */
    @Test
    public void saleLevelsSetTheBadges() throws Exception {
        ReferralPrefs referral = new ReferralPrefs(RuntimeEnvironment.getApplication());
        referral.getSale().set((long) GenerationFix.Sale.Medium.ordinal());
        PremiumActivity_ premium = openFromAccount();
        for (int id : new int[]{R.id.saleMonth, R.id.saleYear, R.id.saleLifetime}) {
            assertEquals(View.VISIBLE, premium.findViewById(id).getVisibility());
            assertEquals("-50%", text(premium, id));
        }

        referral.getSale().set((long) GenerationFix.Sale.Super.ordinal());
        premium = openFromAccount();
        assertEquals(View.GONE, premium.findViewById(R.id.buyMonth).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.saleYear).getVisibility());
        assertEquals("-90%", text(premium, R.id.saleLifetime));
    }

    /** A cancelled month subscription in its last days: the main screen offers renewal. */
    @Test
    public void renewDialogOpensThePremiumScreen() throws Exception {
        TestPurchase.store(PurchasePeriod.Month, 3, false);
        AppCompatActivity main = (AppCompatActivity) AppLauncher.launch();
        DialogFragment renew = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RenewDialog");
        assertEquals("3", ((TextView) renew.getDialog().findViewById(R.id.iconNumber)).getText().toString());

        renew.getDialog().findViewById(R.id.renew).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertFalse(intent.getBooleanExtra("showTop", true));
        PremiumActivity_ premium = Screens.open(intent);
        assertEquals(View.GONE, premium.findViewById(R.id.topBlockCanceled).getVisibility());
        assertEquals("Продлите премиум", text(premium, R.id.buyPremiumTitle));
    }

    private static PremiumActivity_ openFromAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return Screens.open(PremiumActivity_.intentBuilder(app).source("Аккаунт").get());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
