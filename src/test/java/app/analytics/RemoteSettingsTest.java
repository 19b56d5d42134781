package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import launch.AppLauncher;
import launch.DeviceState;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;

/** Remote settings (settings2.php), the country and the legacy prefs.dat (S8), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    private static boolean requested(BackendServer backend, String path, String query) {
        for (BackendServer.Request request : backend.requests()) {
            if (request.path.endsWith(path) && request.query != null && request.query.contains(query)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startStoresTheRemoteSettings() throws Exception {
        BackendServer backend = AppLauncher.backend();
        backend.settings().pointChangeLevel = 2;
        backend.settings().beamAlpha = "25";
        try {
            AppLauncher.launch();
            final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
            DeviceState.waitUntil("settings", () -> prefs.settingsUpdateDate().get() > 0);

            assertTrue(requested(backend, "/smartdriver/settings2.php", "platform=android&app_version=null&country=us&bucket=0"));
            assertEquals(backend.apiUrl(), prefs.changeUrl().get());
            assertEquals(backend.baseUrl(), prefs.baseUrl().get());
            assertEquals(2, prefs.pointChangeLevel().get());
            assertTrue(prefs.pointSyncEnabled().get());
            assertEquals(25f, prefs.getBeamAngle().get(), 0f);
        } finally {
            backend.settings().pointChangeLevel = 4;
            backend.settings().beamAlpha = "30";
        }
    }

    @Test
    public void nonNumericRadarValueKeepsThePreviousSettings() throws Exception {
        BackendServer backend = AppLauncher.backend();
        backend.settings().beamAlpha = "n/a";
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            AppLauncher.launch();
            DeviceState.waitUntil("settings answer", () -> crash.get() != null
                    || ShadowLog.getLogsForTag("Settings").stream().anyMatch(log -> log.type == Log.ERROR));

            assertNull(crash.get());
            AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
            assertEquals(0L, (long) prefs.settingsUpdateDate().get());
            assertEquals(30f, prefs.getBeamAngle().get(), 0f);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            backend.settings().beamAlpha = "30";
        }
    }

    @Test
    public void startInBritainSwitchesCountryUnitsAndSettings() throws Exception {
        BackendServer backend = AppLauncher.backend();
        DeviceState.locateAt(52.48, -1.89);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("us", CountryUtils.getCountry(context));

        AppLauncher.launch();

        assertEquals("gb", CountryUtils.getCountry(context));
        assertEquals("gb", new CountryPreferences(context).getFirstCountry().get());
        assertEquals(1, new SettingsPreferences(context).getUnits().get());
        assertEquals("GBP", new RideStatisticsPrefs(context).getEconomyCurrency().get());
        // the settings are fetched again at once for the new country
        DeviceState.waitUntil("settings for gb", () -> requested(backend, "/smartdriver/settings2.php", "country=gb"));
    }

    @Test
    public void startInSaudiArabiaDetectsTheCountry() throws Exception {
        DeviceState.locateAt(24.7136, 46.6753);

        AppLauncher.launch();

        assertEquals("sa", CountryUtils.getCountry(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void townsLieInTheirOwnCountriesRectanglesOnly() {
        assertEquals(Arrays.asList("de"), CountryUtils.getCountriesAt(52.5200, 13.4050)); // Berlin
        assertEquals(Arrays.asList("pl"), CountryUtils.getCountriesAt(52.4064, 16.9252)); // Poznań
        assertEquals(Arrays.asList("is"), CountryUtils.getCountriesAt(64.1466, -21.9426)); // Reykjavík
        assertEquals(Arrays.asList("ch", "li"), CountryUtils.getCountriesAt(47.1410, 9.5209)); // Vaduz
        assertEquals(Arrays.asList("nl"), CountryUtils.getCountriesAt(52.3676, 4.9041)); // Amsterdam
        assertEquals(Arrays.asList("fr"), CountryUtils.getCountriesAt(45.7640, 4.8357)); // Lyon
    }

    /** An install updated from a version that kept its settings in prefs.dat. */
    public static class LegacyInstall extends DetectorApplication {
        @Override
        public void onCreate() {
            getSharedPreferences("prefs.dat", MODE_PRIVATE).edit().putInt("fines_exceeded", 7).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("InstallationVersionCode", 4700).commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = LegacyInstall.class)
    public void legacyFinesCountBecomesTheEconomy() throws Exception {
        AppLauncher.launch();

        assertEquals(7, new RideStatisticsPrefs(RuntimeEnvironment.getApplication()).getEconomy().get());
    }
}
