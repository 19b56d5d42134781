package main.java.com.usefulsoft.radardetector.settings.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.analytics.AppPreferences;
import app.analytics.SettingsPreferences;
import launch.Screens;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity_;

/** Point types screen, from the settings screen's "Типы объектов" row (job 38). */
@RunWith(RobolectricTestRunner.class)
public class PointTypesActivityTest {

    private static PointTypesActivity_ openPointTypes() throws Exception {
        SettingsActivity_ settings = SettingsActivityTest.openSettings();
        settings.findViewById(R.id.pointTypes).performClick();
        return (PointTypesActivity_) Screens.next(settings);
    }

    /** Taps the list row at the position (0 is the header), as the user does. */
    private static View tapRow(PointTypesActivity_ screen, int position) {
        ListView list = screen.findViewById(R.id.list);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
        return row;
    }

    @Test
    public void rowsSwitchTheirPointTypeAndTheMotoSwitchIsKept() throws Exception {
        PointTypesActivity_ screen = openPointTypes();
        AppPreferences prefs = new AppPreferences(screen);
        ListView list = screen.findViewById(R.id.list);
        // header, then the types of a country other than Russia, camera first
        assertEquals(1 + 16, list.getAdapter().getCount());
        assertTrue(prefs.getCameraEnabled().get());

        tapRow(screen, 1);
        assertFalse(prefs.getCameraEnabled().get());
        tapRow(screen, 1);
        assertTrue(prefs.getCameraEnabled().get());

        screen.findViewById(R.id.moto).performClick();
        assertTrue(new SettingsPreferences(screen).getMoto().get());
    }

    @Test
    public void ambushIsForPremiumOnly() throws Exception {
        PointTypesActivity_ screen = openPointTypes();
        AppPreferences prefs = new AppPreferences(screen);
        boolean ambush = prefs.getAmbushEnabled().get();
        TextView header = screen.findViewById(R.id.header);
        assertEquals(screen.getString(R.string.settings_types_header), header.getText().toString());

        // a free user gets the offer, and the setting stays
        View row = tapRow(screen, 2);
        assertEquals(ambush, prefs.getAmbushEnabled().get());
        assertEquals(ambush, ((CompoundButton) row.findViewById(R.id.checkBox)).isChecked());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.settings_types_ambushBuyMessage),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent premiumScreen = shadowOf(screen).getNextStartedActivity();
        assertEquals(PremiumActivity_.class.getName(), premiumScreen.getComponent().getClassName());
        assertEquals("Типы объектов", premiumScreen.getStringExtra("from"));

        // with premium (set by this test) the row switches Ambush
        SettingsActivityTest.buyPremium();
        PointTypesActivity_ premium = Robolectric.buildActivity(PointTypesActivity_.class).setup().get();
        tapRow(premium, 2);
        assertEquals(!ambush, prefs.getAmbushEnabled().get());
    }
}
