package main.java.com.usefulsoft.radardetector.database.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.analytics.ReferralPrefs;
import app.analytics.ServiceLocator2;
import backend.BackendServer;
import launch.AppLauncher;
import launch.DeviceState;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;

/**
 * Jobs 26 and 25: the manual base download (PremiumUpdateActivity) started by the main screen's
 * update button, and the buy screen (FreeUpdateActivity_) a free user lands on after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class UpdateScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void updateButtonDownloadsTheBaseAndSendsAFreeUserToTheBuyScreen() throws Exception {
        BackendServer backend = AppLauncher.backend();
        DeviceState.locateAt(55.7512, 37.6184);
        AppLauncher.launch();
        DeviceState.waitUntil("bundled base", () -> ServiceLocator2.getPointStorage().getLastSyncTime(app) != 0);
        int requests = backend.requests().size();

        // On a later start the main screen offers the update.
        Activity main = AppLauncher.launch();
        View update = main.findViewById(R.id.update);
        assertTrue(update.isShown());
        update.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumUpdateActivity.class.getName(), next.getComponent().getClassName());

        Activity download = Robolectric.buildActivity(PremiumUpdateActivity.class, next).setup().get();
        DeviceState.waitUntil("buy screen", () -> shadowOf(download).peekNextStartedActivity() != null);
        Intent buy = shadowOf(download).getNextStartedActivity();
        assertEquals(FreeUpdateActivity_.class.getName(), buy.getComponent().getClassName());
        assertEquals("Обновление базы", buy.getStringExtra("from"));
        assertTrue(buy.getBooleanExtra("updateCompleted", false));
        assertTrue(download.isFinishing());
        boolean downloaded = false;
        for (BackendServer.Request request : backend.requests().subList(requests, backend.requests().size())) {
            downloaded |= request.path.equals("/data/RU.csv") && request.status == 200;
        }
        assertTrue(downloaded);
    }

    @Test
    public void failedDownloadOffersRetryAndTheRetryLoadsTheBase() throws Exception {
        BackendServer backend = AppLauncher.backend();
        long seeded = backend.seedPoint("RU", 55.7560, 37.6230, 1, 60, 1, 90, 0.5f, 1000, 18, "Камера для повтора");
        // No purchase is made in this build: the test itself sets the user as paid, who stays on
        // this screen after the download.
        app.getSharedPreferences("license", Context.MODE_PRIVATE).edit()
                .putLong("Lifetime.purchaseTime", System.currentTimeMillis()).apply();
        DeviceState.locateAt(55.7512, 37.6184);
        backend.setBasesDown(true);
        Activity screen;
        try {
            // The intent MainActivity.onUpdateClicked sends.
            screen = Robolectric.buildActivity(PremiumUpdateActivity.class,
                    new Intent(app, PremiumUpdateActivity.class)).setup().get();
            DeviceState.waitUntil("retry offered", () -> text(screen, R.id.premium_update_btn).equals("Повторить"));
            assertEquals("Не удалось обновить базу", text(screen, R.id.premium_update_status_text_details));
        } finally {
            backend.setBasesDown(false);
        }

        screen.findViewById(R.id.premium_update_btn).performClick();
        DeviceState.waitUntil("done", () -> text(screen, R.id.premium_update_btn).equals("ОК"));
        assertEquals("База обновлена", text(screen, R.id.premium_update_status_text));
        assertTrue(DeviceState.storedPoints().containsKey(seeded));
        int around = 0; // stored within 8 km of the update's location
        for (double[] point : DeviceState.storedPoints().values()) {
            float[] metres = new float[1];
            Location.distanceBetween(55.7512, 37.6184, point[0], point[1], metres);
            around += metres[0] < 8000 ? 1 : 0;
        }
        assertTrue(around > 0);
        assertEquals("В базе " + around + " камер", text(screen, R.id.premium_update_status_text_details));
    }

    @Test
    public void buyScreenOffersThePlansAndFreePremiumOpensTheReferralStatus() throws Exception {
        // The intent PremiumUpdateActivity sends a free user after the download.
        Activity buy = Robolectric.buildActivity(FreeUpdateActivity_.class, FreeUpdateActivity_.builder(app)
                .setFrom("Обновление базы").setUpdateCompleted(true).get()).setup().get();

        assertEquals("База камер обновлена", buy.getTitle().toString());
        assertTrue(buy.findViewById(R.id.updateStatusContainer).isShown());
        assertTrue(buy.findViewById(R.id.buyMonth).isShown());
        assertTrue(buy.findViewById(R.id.buyYear).isShown());
        assertTrue(buy.findViewById(R.id.buyLifetime).isShown());

        buy.findViewById(R.id.buyMonth).performClick();
        assertNull("buying only logs in this build", shadowOf(buy).getNextStartedActivity());
        assertFalse(buy.isFinishing());

        buy.findViewById(R.id.freePremium).performClick();
        Intent next = shadowOf(buy).getNextStartedActivity();
        assertEquals(ReferralStatusActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("Купить премиум", next.getStringExtra("from"));
    }

    @Test
    public void superSaleFromSettingsLeavesOnlyTheLifetimePlan() throws Exception {
        new ReferralPrefs(app).getSale().set((long) GenerationFix.Sale.Super.ordinal());
        Activity buy = Robolectric.buildActivity(FreeUpdateActivity_.class,
                FreeUpdateActivity_.builder(app).setFrom("Настройки").get()).setup().get();

        assertEquals("Обновления базы закончились", buy.getTitle().toString());
        assertFalse(buy.findViewById(R.id.updateStatusContainer).isShown());
        assertFalse(buy.findViewById(R.id.buyMonth).isShown());
        assertFalse(buy.findViewById(R.id.buyYear).isShown());
        assertTrue(buy.findViewById(R.id.buyLifetime).isShown());
    }
}
