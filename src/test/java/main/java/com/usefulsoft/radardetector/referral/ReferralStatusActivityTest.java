package main.java.com.usefulsoft.radardetector.referral;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.analytics.ReferralPrefs;
import backend.BackendServer;
import backend.UserStore;
import launch.AppLauncher;
import launch.DeviceState;
import launch.Friend;
import launch.Screens;

/** Job 33: the referral status, fetched from referral-status, with its free premium and sale level. */
@RunWith(RobolectricTestRunner.class)
public class ReferralStatusActivityTest {

    /** A friend rode with the user's code; the push about it opens the status, which is fetched anew. */
    /** The backend stand-in outlives the test: its referral state for this device goes with it. */
    @After
    public void forgetOwnUser() throws Exception {
        Friend.newOwnUser();
    }

    @Test
    public void friendsRidePushShowsTheFetchedStatus() throws Exception {
        String code = startAndGetOwnCode();
        new Friend("status-dima").activate(code, true);
        long end = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.DAYS.toSeconds(7);

        ReferralStatusActivity_ status = Screens.next(Screens.launchWith(
                "push_type", "rph_sd_referral", "free_premium_end", String.valueOf(end)));
        DeviceState.waitUntil("status", () -> status.findViewById(R.id.progress).getVisibility() == View.GONE);

        assertEquals(code, text(status, R.id.promoCode));
        assertEquals("Ввели ваш промокод: 1", text(status, R.id.friendsCount));
        assertEquals("Поехали с промокодом: 1", text(status, R.id.ridesCount));
        assertEquals("Бесплатный премиум: ещё 7 дней", text(status, R.id.premiumStatus));
        assertEquals(View.GONE, status.findViewById(R.id.saleBadge).getVisibility());

        status.findViewById(R.id.promoCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) status.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Each friend's ride adds 7 days; 5 rides bring the Medium sale (−50 %), 10 the Super sale (−90 %). */
    @Test
    public void ridesAddPremiumDaysAndRaiseTheSale() throws Exception {
        String code = startAndGetOwnCode();
        for (int i = 0; i < 10; i++) {
            new Friend("status" + i).activate(code, true);
            if (i == 4) {
                ReferralStatusActivity_ status = refreshed();
                assertEquals("Бесплатный премиум: ещё 35 дней", text(status, R.id.premiumStatus));
                assertEquals("-50%", text(status, R.id.saleBadge));
            }
        }
        ReferralStatusActivity_ status = refreshed();
        assertEquals("Поехали с промокодом: 10", text(status, R.id.ridesCount));
        assertEquals("-90%", text(status, R.id.saleBadge));
        assertEquals(2L, (long) new ReferralPrefs(status).getSale().get());
    }

    /** A status the server refuses (a code that is not the user's: 153) leaves the stored one and says so. */
    @Test
    public void refusedStatusKeepsTheStoredOne() throws Exception {
        startAndGetOwnCode();
        new ReferralPrefs(RuntimeEnvironment.getApplication()).getPromoCode().set("WRONG123");
        ReferralStatusActivity_ status = refreshed();

        assertEquals("Не удалось обновить статус, попробуйте позже", ShadowToast.getTextOfLatestToast());
        assertEquals("Бесплатного премиума пока нет: пригласите друзей", text(status, R.id.premiumStatus));
    }

    /** Starts the app from its launcher and waits for its own promo code from init. */
    static String startAndGetOwnCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Friend.newOwnUser();
        AppLauncher.launch();
        DeviceState.waitUntil("referral status", () -> new ReferralPrefs(app).getLastStatusUpdate().get() > 0);
        return new ReferralPrefs(app).getPromoCode().get();
    }

    /** The status screen as the referral_invite push opens it, after its fetch. */
    private static ReferralStatusActivity_ refreshed() throws Exception {
        ReferralStatusActivity_ status = Screens.open(ReferralStatusActivity_.newIntentBuilder(
                RuntimeEnvironment.getApplication()).withPendingRefresh(true).withFrom("Пуш приглашения").get());
        DeviceState.waitUntil("status", () -> status.findViewById(R.id.progress).getVisibility() == View.GONE);
        return status;
    }

    private static String text(ReferralStatusActivity_ status, int id) {
        return ((TextView) status.findViewById(id)).getText().toString();
    }
}
