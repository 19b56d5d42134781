package app.analytics;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.smartdriver.antiradar.pro.R;

/**
 * Asks the user to rate the app from one to five stars. Four or five stars lead to the app's page
 * in the store; any rating, and "never ask", stop further requests.
 */
public class RateDialog extends DialogFragment {

    /** Where the dialog is opened from, for analytics; set before showing it. */
    public static String ratingSource;

    private static final long DAY = 24L * 60L * 60L * 1000L;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity().getApplicationContext();
        final AppPreferences prefs = new AppPreferences(context);

        final RatingBar ratingBar = new RatingBar(getActivity());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        FrameLayout frame = new FrameLayout(getActivity());
        frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        AnalyticsHelper.logRatingDialogShown(prefs.rateCountPref().get(), daysSinceLastRequest(prefs),
                premiumStatus(context), new RideStatisticsPrefs(context), Clock.now().getHourOfDay(), ratingSource);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rateDialog_title)
                .setMessage(R.string.rateDialog_message)
                .setView(frame)
                .setPositiveButton(R.string.rateDialog_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onRated(context, prefs, (int) ratingBar.getRating());
                    }
                })
                .setNeutralButton(R.string.rateDialog_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.rateDisabledPref().set(1);
                    }
                })
                .setNegativeButton(R.string.rateDialog_later, null)
                .create();
    }

    private void onRated(Context context, AppPreferences prefs, int rating) {
        // Without a star picked the dialog just closes and asks again later.
        if (rating <= 0) {
            return;
        }
        prefs.rateDisabledPref().set(1);
        AnalyticsHelper.logRatingGiven(rating, prefs.rateCountPref().get(), daysSinceLastRequest(prefs),
                premiumStatus(context), new RideStatisticsPrefs(context), Clock.now().getHourOfDay(), ratingSource);

        if (rating >= 4) {
            openStorePage(context);
        } else {
            Toast.makeText(context, R.string.rateDialog_thanks, Toast.LENGTH_LONG).show();
        }
    }

    private static long daysSinceLastRequest(AppPreferences prefs) {
        return (Clock.now().getMillis() - prefs.rateTimePref().get()) / DAY;
    }

    private static String premiumStatus(Context context) {
        return ServiceLocator2.getSpeech().isEnabled(context) ? "Премиум" : "Бесплатная";
    }

    private static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(market);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
