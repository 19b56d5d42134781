package main.java.com.usefulsoft.radardetector.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launch.Screens;

/** Job 22: the insurance offer that an "insurance" push opens from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceActivityTest {

    @Test
    public void pushOpensTheOfferAndItsStoreLink() throws Exception {
        InsuranceActivity_ offer = Screens.next(Screens.launchWith("push_type", "insurance",
                "url", "https://play.google.com/store/apps/details?id=com.example.insurance", "name", "КАСКО"));
        assertEquals("КАСКО", offer.getTitle().toString());
        assertEquals("Страхование автомобиля", AccountActivityTest.text(offer, R.id.insuranceTitle));
        assertEquals("Узнайте условия и рассчитайте стоимость полиса", AccountActivityTest.text(offer, R.id.insuranceSubtitle));
        assertEquals("Рассчитать стоимость", AccountActivityTest.text(offer, R.id.insuranceButton));

        offer.findViewById(R.id.insuranceButton).performClick();
        // a Play Store page goes to the store app
        Intent view = shadowOf(offer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.insurance", view.getDataString());
    }
}
