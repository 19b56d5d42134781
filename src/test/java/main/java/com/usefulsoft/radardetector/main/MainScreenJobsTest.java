package main.java.com.usefulsoft.radardetector.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.firebase.messaging.RemoteMessage;
import com.smartdriver.antiradar.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.analytics.AnalyticsClient;
import app.analytics.AppPreferences;
import app.analytics.CountryUtils;
import app.analytics.PurchasePeriod;
import app.analytics.ReferralPrefs;
import app.analytics.ServiceLocator2;
import backend.BackendServer;
import backend.UserStore;
import launch.AppLauncher;
import launch.Friend;
import launch.Screens;
import launch.TestPurchase;
import launch.DeviceState;
import main.java.com.usefulsoft.radardetector.database.UpdateJobService;
import main.java.com.usefulsoft.radardetector.database.gui.PremiumUpdateActivity;
import main.java.com.usefulsoft.radardetector.push.PushListenerService;
import main.java.com.usefulsoft.radardetector.server.user.User;
import main.java.com.usefulsoft.radardetector.settings.gui.SettingsActivity_;
import main.java.com.usefulsoft.radardetector.support.gui.WebActivity_;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.gui.RideActivity_;

/** The main screen's jobs (ref/jobs-components.md §1, jobs 1-11), each from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newUserOnTheServer() throws Exception {
        Friend.newOwnUser();   // the server stand-in outlives the test; this phone's user starts anew
    }

    @Test
    public void startIsRefusedByTheLicenceCheck() throws Exception {
        Activity main = AppLauncher.launch();
        LicenseChecker checker = LicenseChecker.last;
        assertEquals(1, Screens.licenceDialogs());

        main.findViewById(R.id.start).performClick();
        DeviceState.waitUntil("licence asked again", () -> checker.callbacks.size() == 2);

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(2, Screens.licenceDialogs());
    }

    @Test
    public void startBehindTheLicenceGateOpensTheRideScreen() throws Exception {
        Activity main = AppLauncher.launch();
        // Behind the licence gate (its stand-in always refuses): the step the passed gate of
        // onStartClicked runs next, the permission check, then what the user and the system do.
        Method next = MainActivity.class.getDeclaredMethod("checkPermissionsAndStart", boolean.class);
        next.setAccessible(true);
        next.invoke(main, false);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        shadowOf(app).grantPermissions(asked);
        main.onRequestPermissionsResult(100, asked, new int[asked.length]);   // all PERMISSION_GRANTED

        Intent ride = shadowOf(main).getNextStartedActivity();
        assertEquals(RideActivity_.class.getName(), ride.getComponent().getClassName());
        assertTrue(ride.getBooleanExtra("start", false));
        assertFalse(main.findViewById(R.id.start).isEnabled());
    }

    @Test
    public void updateButtonOpensTheManualUpdate() throws Exception {
        new AppPreferences(app).pointsBaseDate().set(System.currentTimeMillis());   // a base was loaded before
        Activity main = AppLauncher.launch();

        assertTrue(main.findViewById(R.id.update).isShown());
        main.findViewById(R.id.update).performClick();

        assertEquals(PremiumUpdateActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void settingsButtonOpensTheSettings() throws Exception {
        Activity main = AppLauncher.launch();
        main.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity_.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void accountButtonOpensTheAccount() throws Exception {
        Activity main = AppLauncher.launch();
        main.findViewById(R.id.account).performClick();
        assertEquals(AccountActivity_.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void remoteSettingsAreFetchedOnStart() throws Exception {
        long since = System.currentTimeMillis();
        AppLauncher.launch();
        BackendServer backend = AppLauncher.backend();
        AppPreferences prefs = new AppPreferences(app);

        DeviceState.waitUntil("settings stored", () -> prefs.settingsUpdateDate().get() >= since);
        assertNotNull(request("/smartdriver/settings2.php", since));
        assertEquals(backend.apiUrl(), prefs.changeUrl().get());
    }

    @Test
    public void countryIsCheckedFromTheLastLocation() throws Exception {
        DeviceState.locateAt(55.7512, 37.6184);   // Moscow; the phone's locale says us
        AppLauncher.launch();
        DeviceState.waitUntil("country from the location", () -> CountryUtils.isRussia(app));
    }

    @Test
    public void dailyUpdateJobIsScheduledOnFirstStart() throws Exception {
        AppLauncher.launch();
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(0);

        assertEquals(UpdateJobService.class.getName(), job.getService().getClassName());
        assertEquals(86400000L, job.getIntervalMillis());
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());
        assertTrue(job.isPersisted() && job.isRequireCharging() && job.isRequireDeviceIdle());
        assertTrue(new AppPreferences(app).startupDonePref().get());
    }

    @Test
    public void quickLaunchFromTheIconReachesTheLicenceGate() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        AppLauncher.backend();
        // QuickLaunchActivity opens the main screen with the quick-launch target.
        Activity main = Robolectric.buildActivity(MainActivity_.class,
                MainActivity_.intentBuilder(app).quickLaunch("background").get()).setup().get();
        LicenseChecker checker = LicenseChecker.last;

        DeviceState.waitUntil("quick start asks the licence", () -> checker.callbacks.size() == 2);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void rateDialogIsOfferedAfterARide() throws Exception {
        // The ride screen started a ride, and the user comes back to the main screen.
        ServiceLocator2.getRideStatistics().startRide(app, new PositionInfo(55.75, 37.61, 0, 0, 0, 0, true, 0, 5));
        FragmentActivity main = (FragmentActivity) AppLauncher.launch();

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("RateDialog"));
        assertEquals(1, new AppPreferences(app).rateCountPref().get());
        assertNull(ServiceLocator2.getRideStatistics().getReport());
    }

    @Test
    public void referralStatusIsCheckedWithTheUsersApi() throws Exception {
        long since = System.currentTimeMillis();
        AppLauncher.launch();
        ReferralPrefs prefs = new ReferralPrefs(app);

        DeviceState.waitUntil("referral status", () -> request("/_ah/api/users/v1/referral-status", since) != null);
        UserStore.Account account = AppLauncher.backend().users().byPromoCode(prefs.getPromoCode().get());
        assertNotNull(account);
    }

    @Test
    public void firstRideIsReported() throws Exception {
        long rideStart = System.currentTimeMillis() - 3600000L;
        new AppPreferences(app).getFirstRideTime().set(rideStart);   // left by the first ride
        AppLauncher.launch();
        AppPreferences prefs = new AppPreferences(app);

        DeviceState.waitUntil("first ride sent", () -> prefs.getFirstRideSent().get());
        String deviceId = User.getDeviceId(app);
        assertEquals(rideStart / 1000, AppLauncher.backend().users().byDeviceId(deviceId).firstRideSeconds);
    }

    @Test
    public void insuranceIsSyncedInTheMonitoredRegion() throws Exception {
        DeviceState.locateAt(55.7512, 37.6184);
        AppLauncher.launch();
        AppPreferences prefs = new AppPreferences(app);

        DeviceState.waitUntil("insurance synced", () -> prefs.insuranceSynced().get());
        String deviceId = User.getDeviceId(app);
        assertEquals(Boolean.TRUE, AppLauncher.backend().users().byDeviceId(deviceId).insuranceEnabled);
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void trackIsUploadedOnStart() throws Exception {
        BackendServer backend = AppLauncher.backend();
        int before = backend.tracks().size();
        // A Russian user with track upload on, and a zipped track left by a ride.
        AppPreferences prefs = new AppPreferences(app);
        prefs.tracksEnabled().set(true);
        prefs.trackUploadKey().set("key");
        File zip = new File(app.getFilesDir(), "track_1700000000.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("track.txt"));
            out.write("[{\"lat\":55.75,\"lon\":37.61}]".getBytes("UTF-8"));
        }

        AppLauncher.launch();

        DeviceState.waitUntil("track uploaded", () -> backend.tracks().size() > before && !zip.exists());
    }

    @Test
    public void webPushOpensItsPage() throws Exception {
        AppLauncher.backend();
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm")
                .addData("push_type", "web").addData("url", "https://news.example/a").addData("name", "Новости")
                .build();
        PushListenerService.handleMessage(app, null, message);
        Intent open = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(11).contentIntent).getSavedIntent();

        Activity main = Robolectric.buildActivity(MainActivity_.class, open).setup().get();

        Intent web = nextScreen(main);
        assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/a", web.getStringExtra("url"));
        assertEquals("Новости", web.getStringExtra("title"));
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void baseStatusAfterTheBundledBaseIsImported() throws Exception {
        Activity main = AppLauncher.launch();
        TextView status = main.findViewById(R.id.baseStatus);

        assertEquals(main.getString(R.string.start_baseLoaded), status.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.update).getVisibility());
        DeviceState.waitUntil("base imported", () -> ServiceLocator2.getPointStorage().getLastSyncTime(app) != 0);
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void baseStatusCountsTheCamerasAroundTheLocation() throws Exception {
        DeviceState.locateAt(55.7512, 37.6184); // in Moscow, where the bundled base has its points
        Activity main = AppLauncher.launch();
        TextView status = main.findViewById(R.id.baseStatus);

        DeviceState.waitUntil("base imported", () -> !status.getText().toString().equals(main.getString(R.string.start_baseLoaded)));
        String text = status.getText().toString();
        assertEquals(7, ServiceLocator2.getPointStorage().getPointsAround(app, 55.7512, 37.6184, 8000).size());
        assertTrue(text, text.startsWith("7 камер рядом. База обновлена ")); // the base's own date, days ago
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void baseIsUpdatedFromTheServerOnALaterStart() throws Exception {
        // A premium user (paid, set by the test itself) downloads; a free one updates offline.
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false);
        DeviceState.locateAt(55.7512, 37.6184);
        new AppPreferences(app).pointsBaseDate().set(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        long since = System.currentTimeMillis();
        AppLauncher.launch();

        DeviceState.waitUntil("base downloaded", () -> request("/data/RU.csv", since) != null);
    }

    @Test
    public void installedAppsAreCountedOnTheFirstDay() throws Exception {
        PackageInfo freedom = new PackageInfo();
        freedom.packageName = "cc.madkite.freedom";
        shadowOf(app.getPackageManager()).installPackage(freedom);
        AppLauncher.launch();

        AnalyticsClient.Event census = null;
        for (AnalyticsClient.Event event : AnalyticsClient.getInstance().getEvents()) {
            if (event.type.equals("Приложения/Установленные/В d0")) {
                census = event;
            }
        }
        assertNotNull(census);
        assertTrue(census.properties.toString(), census.properties.toString().contains("Взлом Freedom"));
    }

    // ---- helpers

    private static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        return next;
    }

    private static BackendServer.Request request(String path, long since) throws Exception {
        for (BackendServer.Request r : AppLauncher.backend().requests()) {
            if (r.path.equals(path) && r.timeMillis >= since) {
                return r;
            }
        }
        return null;
    }
}
