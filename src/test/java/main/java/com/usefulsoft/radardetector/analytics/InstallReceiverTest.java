package main.java.com.usefulsoft.radardetector.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import app.analytics.AnalyticsClient;
import app.analytics.AppPreferences;
import app.analytics.ReferralPrefs;
import backend.BackendServer;
import backend.UserStore;
import launch.AppLauncher;
import launch.DeviceState;

/** The Play Store's install referrer broadcast, delivered to the receiver of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void installedWith(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", referrer));
        ShadowLooper.idleMainLooper();
    }

    private static boolean answered(BackendServer backend, String path, String code) {
        for (BackendServer.Request r : backend.requests()) {
            if (r.path.endsWith(path) && r.status == 200 && r.body.contains(code)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void referrerGoesToAnalyticsAndItsCodeIsActivated() throws Exception {
        BackendServer backend = AppLauncher.backend();
        UserStore.Account friend = backend.users().addUser("friend-user", "friend-device");
        String referrer = "utm_source=vk&utm_medium=cpc&utm_campaign=spring&code=" + friend.promoCode;

        installedWith(referrer);

        // the referrer goes to analytics once the activation has been answered
        DeviceState.waitUntil("referrer logged", () -> friend.promoCode.equals(AnalyticsClient.getInstance().getUserProperties().get("code")));
        Map<String, Object> user = AnalyticsClient.getInstance().getUserProperties();
        assertEquals("vk", user.get("utm_source"));
        assertEquals("cpc", user.get("utm_medium"));
        assertEquals("spring", user.get("utm_campaign"));
        ReferralPrefs prefs = new ReferralPrefs(app);
        assertEquals(friend.promoCode, prefs.getActivatedCode().get());
        assertTrue(prefs.promoCodeActivated().get());
        assertEquals(1, friend.invites);
        assertEquals(referrer, new AppPreferences(app).installReferrer().get());
        assertTrue(com.google.ads.conversiontracking.InstallReceiver.getReferrers().contains(referrer));
    }

    @Test
    public void unknownCodeIsNotKept() throws Exception {
        final BackendServer backend = AppLauncher.backend();

        installedWith("utm_source=google&code=NOSUCH01");

        // the referrer goes to analytics once the activation has been answered
        DeviceState.waitUntil("referrer logged", () -> "NOSUCH01".equals(AnalyticsClient.getInstance().getUserProperties().get("code")));
        assertTrue(answered(backend, "/referral-activate", "NOSUCH01"));
        ReferralPrefs prefs = new ReferralPrefs(app);
        assertTrue(TextUtils.isEmpty(prefs.getActivatedCode().get()));
        assertFalse(prefs.promoCodeActivated().get());
    }

    @Test
    public void appLinkReferrerIsNotTaken() throws Exception {
        AppLauncher.backend();
        String referrer = "utm_source=app&url=https://promo-links.example/x&code=ABCD1234";

        installedWith(referrer);

        assertTrue(TextUtils.isEmpty(new AppPreferences(app).installReferrer().get()));
        assertFalse("app".equals(AnalyticsClient.getInstance().getUserProperties().get("utm_source")));
        assertTrue(com.google.ads.conversiontracking.InstallReceiver.getReferrers().contains(referrer));
    }
}
