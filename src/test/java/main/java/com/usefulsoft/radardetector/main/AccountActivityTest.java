package main.java.com.usefulsoft.radardetector.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.analytics.AnalyticsClient;
import app.analytics.AppPreferences;
import app.analytics.ReferralPrefs;
import app.analytics.RideStatisticsPrefs;
import backend.BackendServer;
import backend.UserStore;
import launch.AppLauncher;
import launch.DeviceState;
import launch.Friend;
import launch.Screens;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity_;
import main.java.com.usefulsoft.radardetector.referral.ReferralActivateActivity_;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_;
import main.java.com.usefulsoft.radardetector.server.user.User;

/** The Account screen, opened from the launcher's Account button (jobs 19–21). */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    static AccountActivity_ openAccount() throws Exception {
        return Screens.click(AppLauncher.launch(), R.id.account);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Job 19: no purchase is made, so the licence block says free; the totals of all rides show. */
    @Test
    public void showsFreeLicenceAndTotals() throws Exception {
        Friend.newOwnUser(); // no free premium from the referral program either
        RideStatisticsPrefs totals = new RideStatisticsPrefs(RuntimeEnvironment.getApplication());
        totals.getEconomy().set(1500);
        totals.getDistanceInMeters().set(90000L);
        totals.getDurationInMinutes().set(90L);
        totals.getAlerts().set(12L);

        AccountActivity_ account = openAccount();

        assertEquals("Бесплатная версия", text(account, R.id.licenseTitle));
        assertEquals(View.GONE, account.findViewById(R.id.licenseSubtitle).getVisibility());
        assertEquals("1500 ", text(account, R.id.economyAmount));
        assertEquals("12", text(account, R.id.economySpeedingsTitle));
        assertEquals("1", text(account, R.id.rideHours));
        assertEquals(" 30", text(account, R.id.rideMinutes));
        assertEquals("ч", text(account, R.id.rideHoursUnits));
        assertEquals("мин", text(account, R.id.rideMinutesUnits));
        assertEquals("Все поездки", text(account, R.id.statisticsPeriod));
        assertEquals("60 км/ч", text(account, R.id.rideSpeedTitle));
        assertEquals("90 км", text(account, R.id.rideDistanceTitle));
    }

    /** Job 20: the licence, referral and activate buttons open their screens; back closes. */
    @Test
    public void buttonsOpenPremiumAndReferralScreens() throws Exception {
        AccountActivity_ account = openAccount();
        ShadowActivity shadow = shadowOf(account);

        account.findViewById(R.id.license).performClick();
        Intent premium = shadow.getNextStartedActivity();
        assertEquals(PremiumActivity_.class.getName(), premium.getComponent().getClassName());
        assertEquals("Аккаунт", premium.getStringExtra("from"));

        account.findViewById(R.id.referral).performClick();
        assertEquals(ReferralStatusActivity_.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.referralMore).performClick();
        assertEquals(ReferralStatusActivity_.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.referralActivate).performClick();
        assertEquals(ReferralActivateActivity_.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        account.findViewById(R.id.back).performClick();
        assertTrue(account.isFinishing());
    }

    /**
     * Job 21, share: the share button lists the apps that take text, messengers first, then mail,
     * SMS and the rest; picking one sends it the invitation with the own promo code (request 2181).
     */
    @Test
    public void shareListsAppsInOrderAndSendsTheInvitation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        offer(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.twitter.android", "com.example.notes",
                "org.telegram.messenger", "com.whatsapp");
        offer(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), "com.google.android.apps.messaging");
        offer(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "com.example.mail");
        AccountActivity_ account = openAccount();
        DeviceState.waitUntil("own promo code", () -> !new ReferralPrefs(app).getPromoCode().get().isEmpty());
        String code = new ReferralPrefs(app).getPromoCode().get();

        account.findViewById(R.id.shareButton).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView apps = null;
        for (View window : Screens.windows()) {
            if (window.findViewById(R.id.apps) != null) {
                apps = window.findViewById(R.id.apps);
            }
        }
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < apps.getChildCount(); i++) {
            order.append(((TextView) apps.getChildAt(i).findViewById(R.id.tvShareProgram)).getText()).append(' ');
        }
        assertEquals("com.whatsapp org.telegram.messenger com.example.mail com.google.android.apps.messaging "
                + "com.twitter.android ", order.toString());

        apps.getChildAt(0).findViewById(R.id.layoutShareApp).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(2181, sent.requestCode);
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("com.whatsapp", sent.intent.getPackage());
        assertTrue(sent.intent.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    /** Job 21, share code: tapping the own code opens the system chooser with the invitation. */
    @Test
    public void codeOpensTheChooser() throws Exception {
        AccountActivity_ account = openAccount();
        account.findViewById(R.id.shareCode).performClick();
        Intent chooser = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(text(account, R.id.shareCode)));

        // the chooser reports the app picked to the screen's receiver, which logs it
        int events = AnalyticsClient.getInstance().getEvents().size();
        IntentSender chosen = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        chosen.sendIntent(account, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker")), null, null);
        ShadowLooper.idleMainLooper();
        AnalyticsClient.Event picked = AnalyticsClient.getInstance().getEvents().get(events);
        assertEquals("Рефералка/Отправка/Выбран способ", picked.type);
        assertEquals("com.whatsapp", picked.properties.getString("Package"));
        assertEquals(".ContactPicker", picked.properties.getString("Class"));
    }

    /**
     * Job 21, insurance: in Moscow, in Russia, with the insurance link from the remote settings,
     * the block shows, its switch-off reaches the server (set-insurance), and its button opens the link.
     */
    @Test
    @Config(qualifiers = "ru-rRU")
    public void insuranceBlockSyncsAndOpensTheLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceState.locateAt(55.75, 37.62);
        BackendServer backend = AppLauncher.backend();
        Friend.newOwnUser();
        Activity main = AppLauncher.launch();
        // the main screen sends "on" for the monitored region; the Account screen then sends "off"
        DeviceState.waitUntil("insurance on", () -> insurance(backend) == Boolean.TRUE);
        DeviceState.waitUntil("insurance link", () -> !new AppPreferences(app).getInsuranceUrl().get().isEmpty());

        AccountActivity_ account = Screens.click(main, R.id.account);
        assertEquals(View.VISIBLE, account.findViewById(R.id.insurance).getVisibility());
        assertEquals("Страховка КАСКО", text(account, R.id.insuranceTitle));
        assertEquals("Рассчитать стоимость", text(account, R.id.insuranceButton));
        DeviceState.waitUntil("insurance off", () -> insurance(backend) == Boolean.FALSE);

        account.findViewById(R.id.insuranceButton).performClick();
        Intent view = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.settings().insuranceUrl, view.getDataString());
    }

    /** Job 21, like: with a German locale and Facebook installed, the like button opens the page. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void likeOpensTheFacebookPage() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        AccountActivity_ account = openAccount();
        assertEquals(View.VISIBLE, account.findViewById(R.id.like).getVisibility());
        assertEquals("Открыть в Facebook", text(account, R.id.likeButton));
        assertTrue(text(account, R.id.likeTitle).contains("Facebook"));

        account.findViewById(R.id.likeButton).performClick();
        assertEquals("fb://page/1000000000000000", shadowOf(account).getNextStartedActivity().getDataString());
    }

    /** The insurance setting the backend holds for this device's user, null until one arrives. */
    private static Boolean insurance(BackendServer backend) {
        UserStore.Account me = backend.users().byDeviceId(User.getDeviceId(RuntimeEnvironment.getApplication()));
        return me == null ? null : me.insuranceEnabled;
    }

    private static void offer(Intent intent, String... packages) {
        for (String pkg : packages) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Share";
            info.nonLocalizedLabel = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        }
    }
}
