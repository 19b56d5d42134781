package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import launch.AppLauncher;
import launch.DeviceState;

/** The currency rates that the app's start reads from config.php (RemoteConfig). */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backendWithRates() throws Exception {
        // set before each test's application starts, so its start reads the stand-in
        AppLauncher.backend().settings().currencies.put("byn", "30");
    }

    @AfterClass
    public static void usualRates() throws Exception {
        AppLauncher.backend().settings().currencies.remove("byn");
    }

    @Test
    public void appStartStoresTheRatesOfConfigPhp() throws Exception {
        final SharedPreferences prefs = app.getSharedPreferences("remoteConfig", Context.MODE_PRIVATE);

        DeviceState.waitUntil("rates stored", () -> prefs.contains("currency_byn"));

        assertEquals("30", prefs.getString("currency_byn", null));
        assertEquals("1", prefs.getString("currency_rub", null));
        // the bundled rates are replaced as a whole
        assertFalse(prefs.contains("currency_usd"));
        assertTrue(System.currentTimeMillis() - prefs.getLong("lastUpdate", 0) < 60000);
    }

    @Test
    public void ratesUnderTwoWeeksOldAreNotFetchedAgain() throws Exception {
        final SharedPreferences prefs = app.getSharedPreferences("remoteConfig", Context.MODE_PRIVATE);
        DeviceState.waitUntil("rates stored", () -> prefs.contains("currency_byn"));
        List<String> log = Crashlytics.getInstance().core.getLogLines();
        prefs.edit().putLong("lastUpdate", System.currentTimeMillis() - RideDuration.ofDays(14).getMillis() + 60000).commit();

        RemoteConfig.updateConfig(app); // as the next start of the app does

        // a fetch is logged before it is sent
        assertEquals(log, Crashlytics.getInstance().core.getLogLines());
        prefs.edit().putLong("lastUpdate", System.currentTimeMillis() - RideDuration.ofDays(15).getMillis()).commit();
        RemoteConfig.updateConfig(app);
        assertEquals("RemoteConfig: update", Crashlytics.getInstance().core.getLogLines().get(log.size()));
    }
}
