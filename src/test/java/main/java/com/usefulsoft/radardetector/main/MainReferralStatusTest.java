package main.java.com.usefulsoft.radardetector.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.analytics.ReferralPrefs;
import backend.BackendServer;
import launch.AppLauncher;
import launch.DeviceState;
import launch.Friend;
import launch.Screens;
import main.java.com.usefulsoft.radardetector.server.user.User;

/** Job 11: the referral status that the main screen fetches at start (at most every two hours). */
@RunWith(RobolectricTestRunner.class)
public class MainReferralStatusTest {

    /** The backend stand-in outlives the test: its referral state for this device goes with it. */
    @After
    public void forgetOwnUser() throws Exception {
        Friend.newOwnUser();
    }

    @Test
    public void startFetchesTheStatusAndTellsOfAFriendsRide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = AppLauncher.backend();
        Friend.newOwnUser();
        ReferralPrefs prefs = new ReferralPrefs(app);
        AppLauncher.launch();
        DeviceState.waitUntil("referral status", () -> prefs.getLastStatusUpdate().get() > 0);
        String code = prefs.getPromoCode().get();
        assertEquals(backend.users().byDeviceId(User.getDeviceId(app)).promoCode, code);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("/referral-status")));

        // two hours later, after a friend's first ride with the code
        new Friend("main-eva").activate(code, true);
        prefs.getLastStatusUpdate().set(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3));
        MainActivity_ main = Screens.open(AppLauncher.launcherIntent());

        DeviceState.waitUntil("referral update dialog",
                () -> main.getSupportFragmentManager().findFragmentByTag("ReferralUpdateDialog") != null);
        assertEquals(1L, (long) prefs.getRides().get());
        long days = TimeUnit.MILLISECONDS.toDays(prefs.getFreePremiumEndTime().get() - System.currentTimeMillis());
        assertEquals(6, days);
    }

    @Test
    public void startWithAnInviteCodeShowsTheAutoActivationDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = AppLauncher.backend();
        Friend.newOwnUser();
        String friendCode = new Friend("main-kim").promoCode();
        backend.users().addUser("own-user", User.getDeviceId(app)).invitePromoCode = friendCode;
        ReferralPrefs prefs = new ReferralPrefs(app);
        prefs.getInvitePromoCode().set(friendCode);
        prefs.getShowAutoActivation().set(true);

        MainActivity_ main = Screens.open(AppLauncher.launcherIntent());

        DeviceState.waitUntil("referral update dialog",
                () -> main.getSupportFragmentManager().findFragmentByTag("ReferralUpdateDialog") != null);
        assertFalse(prefs.getShowAutoActivation().get());
    }
}
