package main.java.com.usefulsoft.radardetector.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.vending.licensing.LicenseChecker;
import com.smartdriver.antiradar.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics.ActivationPrefs;
import app.analytics.AnalyticsClient;
import app.analytics.AppPreferences;
import app.analytics.LicenseUtils;
import app.analytics.PurchasePeriod;
import app.analytics.ReferralPrefs;
import app.analytics.ServiceLocator2;
import backend.UserStore;
import launch.AppLauncher;
import launch.Friend;
import launch.TestPurchase;
import launch.DeviceState;
import main.java.com.usefulsoft.radardetector.database.gui.FreeUpdateActivity_;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.general.RideService;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumStatusUpdateActivity_;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_;
import main.java.com.usefulsoft.radardetector.server.user.User;
import main.java.com.usefulsoft.radardetector.support.gui.WebActivity_;
import main.java.com.usefulsoft.radardetector.tracking.gui.RideActivity_;

/** The rules, branches and error paths the main screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {

    private static final long DAY = 24L * 3600L * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newUserOnTheServer() throws Exception {
        Friend.newOwnUser();   // the server stand-in outlives the test; this phone's user starts anew
    }

    @Test
    public void licenceRefusalDialogOffersSupportTheFreeAppAndClose() throws Exception {
        Activity main = AppLauncher.launch();
        AlertDialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView title = shown.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            if (title != null && "Лицензия не найдена".contentEquals(title.getText())) {
                dialog = (AlertDialog) shown;
            }
        }

        assertFalse(LicenseUtils.isLicensed(app));
        assertEquals("Поддержка", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com.smartdriver.antiradar&"));
        assertTrue(store.getDataString().contains("utm_source%3Dsmart_driver_pro"));
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateWithinSevenDaysSendsAFreeUserToTheBuyScreen() throws Exception {
        AppPreferences prefs = new AppPreferences(app);
        prefs.pointsBaseDate().set(System.currentTimeMillis());
        prefs.lastUpdateCheckPref().set(System.currentTimeMillis() - 2 * DAY);
        Activity main = AppLauncher.launch();

        main.findViewById(R.id.update).performClick();

        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(FreeUpdateActivity_.class.getName(), buy.getComponent().getClassName());
        assertEquals("Стартовый экран", buy.getStringExtra("from"));
    }

    @Test
    public void updateWithoutNetworkShowsTheNetworkDialog() throws Exception {
        new AppPreferences(app).pointsBaseDate().set(System.currentTimeMillis());
        Activity main = AppLauncher.launch();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        main.findViewById(R.id.update).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.start_dialog_networkDisabledOnUpdateMessage), message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void startWithGpsOffAsksForTheLocationSettings() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity main = AppLauncher.launch();
        // Behind the licence gate (its stand-in always refuses): the step the passed gate runs next.
        startBehindTheLicenceGate(main);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.start_dialog_gpsDisabledOnStartMessage), message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(screens(main).contains(RideActivity_.class.getName()));
    }

    @Test
    public void backgroundWarningsAskForTheOverlayPermissionBeforeTheRide() throws Exception {
        // A premium user (paid, set by the test itself): background warnings are on by default.
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Activity main = AppLauncher.launch();
        // Behind the licence gate (its stand-in always refuses): the step the passed gate runs next.
        startBehindTheLicenceGate(main);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.start_dialog_permissionOverlayText), message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertFalse(screens(main).contains(RideActivity_.class.getName()));

        ShadowSettings.setCanDrawOverlays(true);   // the user allows it in the system settings
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(screens(main).contains(RideActivity_.class.getName()));
    }

    @Test
    public void refusedLocationPermissionStartsNoRide() throws Exception {
        Activity main = AppLauncher.launch();
        // Behind the licence gate (its stand-in always refuses): the step the passed gate runs next.
        startBehindTheLicenceGate(main);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;

        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(100, asked, denied);   // the user denies

        assertFalse(screens(main).contains(RideActivity_.class.getName()));
        assertFalse(new AppPreferences(app).readPhoneStatePref().get());
    }

    @Test
    public void webPushReplacesTheUserIdWithTheAnalyticsClientId() throws Exception {
        Activity main = openWith(new Intent(app, MainActivity_.class)
                .putExtra("push_type", "WEB").putExtra("url", "https://poll.example/?u=[user_id]").putExtra("name", "Опрос"));
        String clientId = ((DetectorApplication) app).getTracker(DetectorApplication.TrackerType.APP_TRACKER).get("&cid");

        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("https://poll.example/?u=" + clientId, web.getStringExtra("url"));
    }

    @Test
    public void insurancePushOpensTheInsuranceScreen() throws Exception {
        Activity main = openWith(new Intent(app, MainActivity_.class)
                .putExtra("push_type", "insurance").putExtra("url", "https://ins.example/").putExtra("name", "ОСАГО"));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InsuranceActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("https://ins.example/", next.getStringExtra("url"));
        assertEquals("Пуш", next.getStringExtra("from"));
    }

    @Test
    public void referralPushWithPremiumEndingTodayOpensThePremiumStatus() throws Exception {
        long end = System.currentTimeMillis() / 1000 + 3600;
        Activity main = openWith(new Intent(app, MainActivity_.class)
                .putExtra("push_type", "rph_sd_referral").putExtra("free_premium_end", String.valueOf(end)));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumStatusUpdateActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("Пуш", next.getStringExtra("from"));
    }

    @Test
    public void referralPushOfAFriendsRideOpensTheReferralStatus() throws Exception {
        new ReferralPrefs(app).getRides().set(3L);
        long end = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        Activity main = openWith(new Intent(app, MainActivity_.class)
                .putExtra("push_type", "rph_sd_referral").putExtra("free_premium_end", String.valueOf(end)));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ReferralStatusActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra("ridesBefore", 0));
        assertTrue(next.getBooleanExtra("pendingRefresh", false));
    }

    @Test
    public void inviteOnNewIntentOpensTheReferralStatus() throws Exception {
        Activity main = AppLauncher.launch();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                new Intent(app, MainActivity_.class).putExtra("push_type", "referral_invite"));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ReferralStatusActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("Пуш приглашения", next.getStringExtra("from"));
    }

    @Test
    public void quickStopOnNewIntentStopsTheRide() throws Exception {
        Activity main = AppLauncher.launch();
        DetectorApplication detector = (DetectorApplication) app;
        detector.startDetection("Поездка", false, null, 0, null);   // as the ride screen does
        shadowOf(app).clearStartedServices();

        // PowerListener sends this when the charger is unplugged.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                new Intent(app, MainActivity_.class).putExtra("quickStop", true));

        assertFalse(ServiceLocator2.getPlayer().isRunning());
        assertEquals(RideService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void quickLaunchOnNewIntentAsksTheLicence() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Activity main = AppLauncher.launch();
        LicenseChecker checker = LicenseChecker.last;

        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                MainActivity_.intentBuilder(app).quickLaunch("background").get());

        DeviceState.waitUntil("licence asked", () -> checker.callbacks.size() == 2);
        assertFalse(screens(main).contains(RideActivity_.class.getName()));
    }

    @Test
    public void installedAppsAreCountedOnDayThirtyOnce() throws Exception {
        new ActivationPrefs(app).getFirstLaunch().set(System.currentTimeMillis() - 30 * DAY - 3600000L);
        int before = census("Приложения/Установленные/В d30");

        AppLauncher.launch();
        AppLauncher.launch();

        assertEquals(before + 1, census("Приложения/Установленные/В d30"));
        assertTrue(new AppPreferences(app).day30ShownPref().get());
    }

    @Test
    public void endedFreePremiumFromTheReferralStatusOpensThePremiumStatus() throws Exception {
        UserStore.Account me = AppLauncher.backend().users().addUser("user", User.getDeviceId(app));
        me.premiumEndSeconds = System.currentTimeMillis() / 1000 - 3600;   // the friends' bonus days ran out
        try {
            Activity main = AppLauncher.launch();
            DeviceState.waitUntil("premium status screen", () -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(PremiumStatusUpdateActivity_.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Friend.newOwnUser();
        }
    }

    @Test
    public void endingSubscriptionShowsTheRenewDialog() throws Exception {
        // A monthly subscription, cancelled, ending in three days: paid, set by the test itself.
        TestPurchase.store(PurchasePeriod.Month, 3, false);

        FragmentActivity main = (FragmentActivity) AppLauncher.launch();

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("RenewDialog"));
    }

    // ---- helpers

    private void startBehindTheLicenceGate(Activity main) throws Exception {
        Method next = MainActivity.class.getDeclaredMethod("checkPermissionsAndStart", boolean.class);
        next.setAccessible(true);
        next.invoke(main, false);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screens started so far, in order. */
    private static List<String> screens(Activity activity) {
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        return started;
    }

    private static Activity openWith(Intent intent) throws Exception {
        AppLauncher.backend();
        return Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static int census(String name) {
        int count = 0;
        for (AnalyticsClient.Event event : AnalyticsClient.getInstance().getEvents()) {
            if (event.type.equals(name)) {
                count++;
            }
        }
        return count;
    }
}
