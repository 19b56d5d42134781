package app.analytics;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.smartdriver.antiradar.pro.R;

/**
 * Tells the user what changed in the referral programme: a first ride is still needed for the
 * invitation bonus, the free premium ends within a day, or the friends' rides or the discount
 * changed since the last status update. Each showing is reported with the values before and after.
 */
public class ReferralUpdateDialog_ extends DialogFragment {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends FragmentBuilder<Builder, ReferralUpdateDialog_> {

        public Builder needRide(boolean value) {
            args.putBoolean("needRide", value);
            return this;
        }

        public Builder premiumEndNotification(boolean value) {
            args.putBoolean("premiumEndNotification", value);
            return this;
        }

        /** Friends' rides known before the status update. */
        public Builder ridesBefore(long value) {
            args.putLong("ridesBefore", value);
            return this;
        }

        /** Discount (percent) known before the status update. */
        public Builder saleBefore(long value) {
            args.putLong("saleBefore", value);
            return this;
        }

        @Override
        public ReferralUpdateDialog_ build() {
            ReferralUpdateDialog_ fragment = new ReferralUpdateDialog_();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ReferralPrefs prefs = new ReferralPrefs(context);
        long rides = prefs.getRides().get();
        long sale = prefs.getSale().get();

        String type;
        String title;
        String text;
        String daysLeft = "";
        if (args.getBoolean("needRide")) {
            type = "Нужна поездка";
            title = getString(R.string.referralUpdate_needRideTitle);
            text = getString(R.string.referralUpdate_needRideText);
        } else if (args.getBoolean("premiumEndNotification")) {
            type = "Премиум заканчивается";
            title = getString(R.string.referralUpdate_premiumEndTitle);
            text = getString(R.string.referralUpdate_premiumEndText);
            daysLeft = String.valueOf(new RideDuration(Clock.now().getMillis(), prefs.getFreePremiumEndTime().get()).getDays());
        } else {
            type = "Обновление";
            title = getString(R.string.referralUpdate_statusTitle);
            text = getString(R.string.referralUpdate_statusText, rides, sale);
        }
        AnalyticsHelper.sendReferralUpdateDialogShown(type, args.getLong("ridesBefore", rides), args.getLong("saleBefore", sale),
                rides, sale, title, text, daysLeft);

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
