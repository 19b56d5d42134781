/*
 * Renewal prompt for a premium subscription. It shows either the money saved so far or the days
 * left, and its buttons open the premium screen, open support, or close the dialog. The view
 * fields and click wiring come from a subclass, which calls onButtonClick and updateRenewInfo once
 * the views exist. A stored flag flips on each update, so with savings of 15000 or more the two
 * contents alternate between showings.
 */
package app.analytics;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.AnalyticsActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity_;

public class RenewDialog extends DialogFragment {

    /**
     * Package-private so the binding subclass can fill them; they stay null until bound.
     */
    View iconView;
    TextView numberView;
    TextView pluralView;
    TextView savingsView;
    TextView messageView;

    /**
     * Dispatches by view id. Renew opens the premium screen without its top section, with
     * getTitle() as the source, and then closes this dialog.
     */
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.renew:
                PremiumActivity_.intentBuilder(getActivity())
                        .setShowTop(false)
                        .source(getTitle())
                        .start();

               dismiss();
                break;

            case R.id.share:
                SupportHelper.openRenewalDialogSupport(getActivity());
                break;

            case R.id.cancel:
               dismiss();
                break;
        }
    }

    /**
     * 0 and 1 get dedicated strings; larger values fill a template with the number and its plural,
     * e.g. 5 gives the template with 5 and the form for 5.
     */
    public static String renewText(@NonNull Context context, int days) {
        String text;

        if (days == 0) {
            text = context.getString(R.string.dialog_renewToday);
        } else if (days == 1) {
            text = context.getString(R.string.dialog_renewTomorrow);
        } else {
            text = String.format(context.getString(R.string.dialog_renewAfterDays), days,
                    AppUtils.getPluralText(context, days, R.array.days, R.plurals.days));
        }

        return text;
    }

    /**
     * Fixed label, used both as the analytics screen name and as the premium screen's source.
     */
    public String getTitle() {
        return "\u0414\u0438\u0430\u043b\u043e\u0433 \u041f\u0440\u043e\u0434\u043b\u0435\u043d\u0438\u044f \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0438";
    }

    void updateRenewInfo() {
        final Context context = getContext();
        // Saved amount from ride statistics; the cast expects the stored value to be an Integer.
        int amount = (Integer) new RideStatisticsPrefs(context).getEconomy().get();

        BoolPref isMoneysShown = new AppPreferences(context).renewSavingsShown();

        // Savings show only when the flag is false and the amount is at least 15000. A false flag
        // with 20000 shows savings, while a true flag or an amount of 14999 shows days.
        boolean showRenewDays = (!((Boolean) isMoneysShown.get()) && amount >= 15000) ? false : true;

        if (!showRenewDays) {
            iconView.setVisibility(View.GONE);
            savingsView.setText(PremiumActivity.formatPrice(amount));

            messageView.setText(R.string.start_dialog_renewMessageSavedMoney);
        } else {
            savingsView.setVisibility(View.GONE);

            PurchasePeriod period;
            // Days are counted for the year subscription when it is active, else for the month
            // one.
            period = ServiceLocator2.getSpeech().isActive(context, PurchasePeriod.Year) ?
                    PurchasePeriod.Year : PurchasePeriod.Month;
            int days = ServiceLocator2.getSpeech().getDaysLeft(context, period);

            numberView.setText(days + "");
            // A zero count uses a fixed title instead of a plural form.
            pluralView.setText(days == 0 ? getString(R.string.dialog_renewTitleDays) :
                    AppUtils.getPluralText(context, days, R.array.days, R.plurals.days));

            messageView.setText(getString(R.string.start_dialog_renewMessageDays, renewText(context, days)));
        }

        // Flips the flag on every call, whichever content was shown.
        isMoneysShown.set(!((Boolean) isMoneysShown.get()));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requests no title on the window before the dialog is shown and makes its background
        // transparent; the host must be an AnalyticsActivity for the cast that starts the screen.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((AnalyticsActivity) getActivity()).startScreen(getTitle());
        AnalyticsHelper.logPremiumDialogOpened("\u0421\u0442\u0430\u0440\u0442\u043e\u0432\u044b\u0439 \u044d\u043a\u0440\u0430\u043d");

        return dialog;
    }
}
