/*
 * Lets the user view and set the end date of an OSAGO policy, which is kept in AppPreferences as
 * epoch milliseconds. setupViews needs the date and pickDate views already bound. It shows any
 * stored date and logs the screen opening with from. pickDate opens a date picker that starts at
 * today. Its callback updates both views, saves the new date and reports it to analytics.
 */
package main.java.com.usefulsoft.radardetector.osago;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;

import app.analytics.AnalyticsHelper;
import app.analytics.AppPreferences;
import app.analytics.Clock;

import android.support.v7.app.AlertDialog;

public class OsagoActivity extends BaseActivity {

    String from;

    TextView date;

    Button pickDate;

    Button submit;

    void setupViews() {
        setTitle(getScreenName());
        Context ctx = getApplicationContext();
        // A stored value of zero or less means no date was saved, so the default text and button
        // label stay.
        long end = new AppPreferences(ctx).getOsagoEnd().get();
        if (end > 0) {
            Clock time = new Clock(end);

            date.setText(getString(R.string.osagoDate, time.getDay(), time.getMonth(), time.getYear()));
            pickDate.setText(R.string.osagoEditEndDate);
        }

        AnalyticsHelper.trackOsagoMainOpened(ctx, from);
    }

    void pickDate() {
        Clock clock = Clock.now();
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker datePicker, final int y, final int m, final int d) {
                date.setText(getString(R.string.osagoDate, d, (m + 1), y));
                pickDate.setText(R.string.osagoEditEndDate);

                Clock end = new Clock(y, m + 1, d, 0, 0);
                Context ctx = getApplicationContext();
                new AppPreferences(ctx).getOsagoEnd().set(end.getMillis());
                AnalyticsHelper.trackOsagoEnd(ctx, end);
            }
        }, clock.getYear(), clock.getMonth() - 1, clock.getDay());
        picker.show();
    }

    void submit() {
        AnalyticsHelper.logOsagoApplyClicked();
    }

    @Override
    public String getScreenName() {
        return "Дата завершения ОСАГО";
    }
}
