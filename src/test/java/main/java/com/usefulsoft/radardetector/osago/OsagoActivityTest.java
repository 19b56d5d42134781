package main.java.com.usefulsoft.radardetector.osago;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.analytics.AppPreferences;
import app.analytics.Clock;
import launch.Screens;

/**
 * Job 23: the OSAGO end date. Nothing in the tree starts this screen (it is only declared in the
 * manifest), so the test starts it as a starter would, with the {@code from} extra.
 */
@RunWith(RobolectricTestRunner.class)
public class OsagoActivityTest {

    @Test
    public void pickedDateIsStoredAndShownAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OsagoActivity_.class).putExtra("from", "Пуш");
        OsagoActivity_ screen = Screens.open(intent);

        screen.findViewById(R.id.pickDate).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        DatePickerDialog picker = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DatePickerDialog) {
                picker = (DatePickerDialog) dialog;
            }
        }
        picker.updateDate(2031, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(new Clock(2031, 3, 15, 0, 0).getMillis(),
                (long) new AppPreferences(RuntimeEnvironment.getApplication()).getOsagoEnd().get());
        OsagoActivity_ again = Screens.open(intent);
        assertEquals("Полис ОСАГО действует до 15.3.2031", ((TextView) again.findViewById(R.id.date)).getText().toString());
        assertEquals("Изменить дату окончания", ((TextView) again.findViewById(R.id.pickDate)).getText().toString());
    }
}
