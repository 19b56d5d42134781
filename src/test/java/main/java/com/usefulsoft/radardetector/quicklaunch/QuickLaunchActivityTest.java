package main.java.com.usefulsoft.radardetector.quicklaunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.analytics.SettingsPreferences;
import launch.AppLauncher;
import main.java.com.usefulsoft.radardetector.main.MainActivity_;
import main.java.com.usefulsoft.radardetector.settings.gui.SettingsActivityTest;

/** The quick-launch icon (job 29): QuickLaunchActivity routes by the stored quick-launch value. */
@RunWith(RobolectricTestRunner.class)
public class QuickLaunchActivityTest {

    /** The intent the home screen sends for the quick-launch icon (the manifest's alias). */
    static Intent iconIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, "main.java.com.usefulsoft.radardetector.QuickLaunch"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Taps the icon with the stored value and returns what QuickLaunchActivity started. */
    private static Intent route(String stored) {
        new SettingsPreferences(RuntimeEnvironment.getApplication()).getQuickLaunch().set(stored);
        Activity router = Robolectric.buildActivity(QuickLaunchActivity.class, iconIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(router.isFinishing());
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void iconOfAPremiumUserWithoutTargetAsksForItAndRuns() throws Exception {
        AppLauncher.launch();
        // premium is bought by this test; the app itself makes no purchase
        SettingsActivityTest.buyPremium();

        Intent next = route("disable");
        assertEquals(QuickLaunchSettingsActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("setQuickLaunchAndRun", false));
        assertEquals("Быстрый запуск", next.getStringExtra("from"));

        // the chooser opens by itself; the user picks "В фоне"
        Activity chooser = Robolectric.buildActivity(QuickLaunchSettingsActivity_.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        QuickLaunchSettingsActivityTest.pick(chooser, "В фоне");

        Intent main = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertEquals("background", main.getStringExtra("quickLaunch"));
        assertTrue(chooser.isFinishing());
        assertEquals("background", new SettingsPreferences(chooser).getQuickLaunch().get());
    }

    @Test
    public void routesByPremiumAndStoredValue() throws Exception {
        AppLauncher.launch();

        // a free user always gets the plain main screen and the offer
        Intent free = route("background");
        assertEquals(MainActivity_.class.getName(), free.getComponent().getClassName());
        assertFalse(free.hasExtra("quickLaunch"));
        assertEquals("Доступно в премиум-версии", ShadowToast.getTextOfLatestToast());

        SettingsActivityTest.buyPremium();
        Intent background = route("background");
        assertEquals(MainActivity_.class.getName(), background.getComponent().getClassName());
        assertEquals("background", background.getStringExtra("quickLaunch"));
        assertEquals("Антирадар запущен", ShadowToast.getTextOfLatestToast());

        // a navigator that is not installed is a broken value: back to the choice
        assertEquals(QuickLaunchSettingsActivity_.class.getName(), route("com.waze").getComponent().getClassName());
        assertEquals(QuickLaunchSettingsActivity_.class.getName(), route("").getComponent().getClassName());

        installLauncherApp("com.waze");
        Intent navigator = route("com.waze");
        assertEquals(MainActivity_.class.getName(), navigator.getComponent().getClassName());
        assertEquals("com.waze", navigator.getStringExtra("quickLaunch"));
    }

    private static void installLauncherApp(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), info);
    }
}
