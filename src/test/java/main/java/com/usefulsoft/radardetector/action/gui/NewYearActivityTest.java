package main.java.com.usefulsoft.radardetector.action.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.ActionPrefs;
import backend.BackendServer;
import launch.AppLauncher;
import launch.DeviceState;
import launch.Screens;

/**
 * Job 24: the seasonal promo. The main screen opens it for a promo push only when
 * ActionManager.isAvailable (always false in this tree) and the licence check pass (the stand-in
 * refuses), so the test begins behind both, with the intent the main screen builds.
 */
@RunWith(RobolectricTestRunner.class)
public class NewYearActivityTest {

    @Test
    public void saleOpensTheStoreAfterTheTrackingPing() throws Exception {
        BackendServer backend = AppLauncher.backend();
        // the promo flags as ActionManager.updateConfigs stores them from the remote settings
        new ActionPrefs(RuntimeEnvironment.getApplication()).getEditor()
                .getShowActionPref().put(true).getShowSalePref().put(true).getShowRatingPref().put(true).apply();
        NewYearActivity_ promo = Screens.open(NewYearActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .from("Пуш").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).get());

        assertEquals(View.VISIBLE, promo.findViewById(R.id.sale).getVisibility());
        assertEquals(View.VISIBLE, promo.findViewById(R.id.rate).getVisibility());
        assertEquals(View.GONE, promo.findViewById(R.id.share).getVisibility());
        assertEquals("3600", ((TextView) promo.findViewById(R.id.togetherExceeded)).getText().toString());

        promo.findViewById(R.id.saleButton).performClick();
        Intent[] store = new Intent[1];
        DeviceState.waitUntil("store page", () -> (store[0] = shadowOf(promo).getNextStartedActivity()) != null);
        assertEquals("https://play.google.com/store/apps/details?id=com.smartdriver.antiradar.pro", store[0].getDataString());
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("/serve/TRACKING_ID")));

        promo.findViewById(R.id.rateButton).performClick();
        assertEquals(store[0].getDataString(), shadowOf(promo).getNextStartedActivity().getDataString());
        promo.findViewById(R.id.rateCancel).performClick();
        assertTrue(promo.isFinishing());
    }
}
