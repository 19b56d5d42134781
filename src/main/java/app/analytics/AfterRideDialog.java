/*
 * Shows an after-ride summary dialog built from a RideReport that arrives in the fragment
 * arguments or, after recreation, in saved state. The static format helpers turn numbers from the
 * report into localized strings. onCreateDialog inflates the layout, fills each text view through
 * these helpers, then lays out the savings area in one of two shapes depending on whether the
 * device is a phone in landscape. One of two footers is then chosen: a fines promotion with a
 * store link, or close and share buttons. Long rides also pass through markTripFinished, and
 * analytics events are logged along the way.
 */
package app.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;

import com.smartdriver.antiradar.pro.R;

import java.util.Locale;

import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

public class AfterRideDialog extends DialogFragment {

    /**
     * The ride being summarised: set from the rideReport argument in onCreate, replaced by the
     * saved copy in onCreateDialog, and written back in onSaveInstanceState.
     */
    private RideReport report;
    private boolean shareClicked;

    /**
     * Picks the km or miles template by scale and converts the number with
     * GeoUtils.convertDistanceUnit using the same flag; Locale.ENGLISH keeps the digits in ASCII
     * form whatever the device locale.
     */
    public static String formatSpeed(@NonNull Context context, int speed, boolean scale) {
        String speedText = String.format(Locale.ENGLISH,
                context.getString(scale ? R.string.start_dialog_afterRideSpeed : R.string.start_dialog_afterRideSpeedMiles),
                GeoUtils.convertDistanceUnit(speed, scale));

        return speedText;
    }

    public static String formatDistance(@NonNull Context context, long distance, boolean scale) {
        // Metres per displayed unit: 1000 for kilometres, 1609 for miles. Integer division
        // truncates, so 2500 m with scale true shows 2, and 3218 m with scale false shows 2 with
        // the plural miles label.
        final int unit = scale ? 1000 : 1609;
        long distanceInKilometers = distance / unit;

        int labelId;
        if (scale) {
            labelId = R.string.start_dialog_afterRideDistance;
        } else {
            // Only the miles text has a singular form: exactly 1 unit takes the one-mile label,
            // and anything else, including 0, takes the plural one.
            labelId = distanceInKilometers == 1 ? R.string.start_dialog_afterRideDistanceMile : R.string.start_dialog_afterRideDistanceMiles;
        }
        String distanceText = String.format(Locale.ENGLISH, context.getString(labelId), distanceInKilometers);
        return distanceText;
    }

    public static String formatDuration(@NonNull Context context, RideDuration rideDuration) {
        String durationText;

        // Hours and total minutes both come from the RideDuration; when hours is zero only the
        // total minutes are shown.
        long totalMinutes = rideDuration.getMinutes();

        long hours = rideDuration.getHours();
        if (hours == 0) {
            durationText = String.format(Locale.ENGLISH,
                    context.getString(R.string.start_dialog_afterRideDurationInMinutesLessOneHour),
                    totalMinutes);
        } else {
            // Minutes left after the whole hours, e.g. 135 total minutes and 2 hours pass 2 and 15
            // to the hours-and-minutes template.
            long minutes = totalMinutes - hours * 60;
            durationText = String.format(Locale.ENGLISH, context.getString(R.string.start_dialog_afterRideDurationInMinutes),
                    hours, minutes);
        }

        return durationText;
    }

    /**
     * Asks PackageManager for a fixed external package; a NameNotFoundException means it is
     * absent. The result gates the fines promotion in onCreateDialog.
     */
    private boolean isReactivePhoneInstalled(@NonNull Context context) {
        try {
            context.getPackageManager().getPackageInfo("org.reactivephone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Zero cameras gets its own wording; otherwise the count is followed by the plural form
     * AppUtils.getPluralText picks for it, e.g. "3 " plus the form for 3.
     */
    public static String formatCameras(@NonNull Context context, long cameras) {
        if (cameras == 0) {
            return context.getString(R.string.start_dialog_afterRideNoCameras);
        }

        String camerasText = String.format(Locale.ENGLISH, "%d %s",
                cameras, AppUtils.getPluralText(context,
                        cameras, R.array.cameras, R.plurals.cameras));

        return camerasText;
    }

    private void markTripFinished(@NonNull Context context) {
        // lastTripFinishTime holds the epoch millis of the last time the finish sound played. It
        // is written only when the sound plays, so the gap is always measured from that moment.
        LongPreference lastTripEndPref = new AppPreferences(context).lastTripFinishTime();
        final long nowMs = Clock.now().getMillis();
        long lastTripEndMs = lastTripEndPref.get();

        RideDuration durationSinceLastTrip = new RideDuration(lastTripEndMs, nowMs);

        // More than one day in the RideDuration between those two instants triggers the sound, the
        // log entry and a new timestamp; shorter gaps change nothing.
        if (durationSinceLastTrip.getDays() > 1) {
            ServiceLocator2.getAlerts().playSoundResource(context, R.raw.trip_finish);
            AnalyticsHelper.logSoundArrived();
            lastTripEndPref.set(nowMs);
        }
    }

    /**
     * Same pattern as formatCameras: a dedicated string for zero, else the count and its plural
     * form.
     */
    public static String formatSpeedExceeds(@NonNull Context context, long speedExceeds) {
        if (speedExceeds == 0) {
            return context.getString(R.string.start_dialog_afterRideNoSpeedExceeds);
        }

        String exceedsText = String.format(Locale.ENGLISH, "%d %s",
                speedExceeds, AppUtils.getPluralText(context,
                        speedExceeds, R.array.speedExceeds, R.plurals.speedExceeds));

        return exceedsText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments may be absent; report then stays null until onCreateDialog looks in saved
        // state.
        Bundle args = getArguments();
        if (args != null) {
            report = args.getParcelable("rideReport");
        }
    }

    @SuppressWarnings({"PointlessBooleanExpression", "ConstantConditions"})
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A saved report under the key "report" wins over the argument one, so a recreated dialog
        // shows what was saved. From here on report must be non-null, since it is dereferenced
        // without a check.
        if(savedInstanceState != null && savedInstanceState.containsKey("report")) {
            report = savedInstanceState.getParcelable("report");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog owns the view; contentView is final so
        // the share listener can capture it for the screenshot.
        final View contentView = inflater.inflate(R.layout.dialog_after_ride, null);
        builder.setView(contentView);

        final Economy economy = report.getEconomy();

        TextView averageSpeed = (TextView) contentView.findViewById(R.id.averageSpeed);
        TextView distance = (TextView) contentView.findViewById(R.id.distance);
        TextView time = (TextView) contentView.findViewById(android.support.v4.R.id.time);
        TextView alerts = (TextView) contentView.findViewById(R.id.alerts);
        TextView speedExceeds = (TextView) contentView.findViewById(R.id.speedExceeds);
        TextView economyTextView = (TextView) contentView.findViewById(R.id.economy);
        View savedMoneysBlock = contentView.findViewById(R.id.savedMoneysBlock);
        TextView savedPointsNumber = (TextView) contentView.findViewById(R.id.savedPointsNumber);
        TextView savedPointsText = (TextView) contentView.findViewById(R.id.savedPointsText);
        TextView savedMoneysNumber = (TextView) contentView.findViewById(R.id.savedMoneysNumber);
        TextView savedMoneysText = (TextView) contentView.findViewById(R.id.savedMoneysText);
        TextView savedMoneysSubtitle = (TextView) contentView.findViewById(R.id.savedMoneysSubtitle);
        View finesBlock = contentView.findViewById(R.id.finesBlock);
        final TextView finesButton = (TextView) contentView.findViewById(R.id.finesButton);

        View closeIcon = contentView.findViewById(R.id.closeIcon);

        final Context context = getContext();

        String analyticsLabel;

        // scale is true when AppUtils.isOptionDisabled returns true and selects kilometre
        // templates in the format helpers; false selects miles.
        boolean scale = AppUtils.isOptionDisabled(context);
        averageSpeed.setText(formatSpeed(context, report.getType(), scale));
        distance.setText(formatDistance(context, report.getStartTime(), scale));
        time.setText(formatDuration(context, report.getDistance()));

        alerts.setText(formatCameras(context, report.getEndTime()));
        speedExceeds.setText(formatSpeedExceeds(context, report.getDuration()));

        // Two-column mode means a non-tablet in landscape. There the separate points and money
        // views are hidden and their text is folded into a shorter subtitle.
        final boolean show2ColumnLayout = !getResources().getBoolean(R.bool.isTablet) &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        int textViewVisibility;
        // An empty economy shows no savings at all.
        if(economy.isEmpty()) {
            savedPointsNumber.setVisibility(View.GONE);
            savedPointsText.setVisibility(View.GONE);
            savedMoneysBlock.setVisibility(View.GONE);
            savedMoneysSubtitle.setVisibility(View.GONE);
        } else {
            // The leading space separates the currency symbol from the amount shown beside it.
            String currency = String.format(" %s", CountryUtils.getLocalCurrencySymbol(context));
            if (economy.getPoints() > 0) {
                savedPointsNumber.setText("" + economy.getPoints());
                // When money was also saved, the points label ends with the localized "and", so
                // points and money read as one phrase.
                savedPointsText.setText(String.format(" %s%s", AppUtils.getPluralText(context,
                                economy.getPoints(),
                                R.array.economy_points,
                                R.plurals.economy_points),
                        economy.getAmount() > 0 ? " " + getString(R.string.and) + " " : ""));
            }

            if (economy.getAmount() > 0) {
                savedMoneysNumber.setText(String.format(Locale.ENGLISH, "%d", economy.getAmount()));
                savedMoneysText.setText(currency);
            }

            // Plural form for the number of alerts behind the savings, used by both subtitle
            // templates.
            String alertsText = AppUtils.getPluralText(context,
                            economy.getCount(),
                            R.array.alerts_afterRide,
                            R.plurals.alerts_afterRide);

            String subtitleText;
            if (show2ColumnLayout) {
                // Rebuilds the amounts from the views just filled: 5 points and 300 money give 5,
                // the points label ending in "and", then 300 and the currency symbol, all passed
                // as the last template argument.
                String pointPart = (economy.getPoints() > 0 ?
                        savedPointsNumber.getText().toString() + savedPointsText.getText() : "");
                String moneyPart = (economy.getAmount() > 0 ?
                        savedMoneysNumber.getText().toString() + savedMoneysText.getText() : "");

                subtitleText = getString(R.string.start_dialog_afterRideSavedMoneySubtitleShort,
                        economy.getCount(), alertsText, pointPart + moneyPart);
            } else {
                subtitleText = getString(R.string.start_dialog_afterRideSavedMoneySubtitle, economy.getCount(), alertsText);
            }
            savedMoneysSubtitle.setText(subtitleText);
            savedMoneysBlock.setVisibility(View.VISIBLE);
            savedMoneysSubtitle.setVisibility(View.VISIBLE);

            // Each number and label pair shows only in single-column mode, and only when its value
            // is positive.
            textViewVisibility = show2ColumnLayout || economy.getPoints() <= 0 ? View.GONE : View.VISIBLE;
            savedPointsNumber.setVisibility(textViewVisibility);
            savedPointsText.setVisibility(textViewVisibility);

            textViewVisibility = show2ColumnLayout || economy.getAmount() <= 0 ? View.GONE : View.VISIBLE;
            savedMoneysNumber.setVisibility(textViewVisibility);
            savedMoneysText.setVisibility(textViewVisibility);
        }

        // The fines promotion needs the country check to pass, the external package to be missing,
        // and economy.getCount() to be below report.getDuration(); otherwise the close and share
        // buttons are used.
        if (CountryUtils.isRussia(context) && !isReactivePhoneInstalled(context) &&
                economy.getCount() < report.getDuration()) {
            // Opens the external app's store page with fixed tracking values and logs the tap
            // together with the report.
            finesButton.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   AppUtils.openAppInStore(getActivity(), "org.reactivephone",
                                                           "smart_driver",
                                                           "after_ride",
                                                           "check_fines");
                                                   AnalyticsHelper.logRideReportShop(context, report);
                                               }
                                           }
            );

            // In two-column mode the fines text replaces whatever subtitle the savings branch set,
            // and the subtitle stays visible even for an empty economy.
            if (show2ColumnLayout) {
                economyTextView.setVisibility(View.GONE);
                finesBlock.setVisibility(View.GONE);
                finesButton.setVisibility(View.VISIBLE);

                // Singular wording when report.getEndTime() equals 1, plural otherwise.
                savedMoneysSubtitle.setText(report.getEndTime() == 1 ? R.string.start_dialog_afterRideCheckFinesTextOne : R.string.start_dialog_afterRideCheckFinesText);
                savedMoneysSubtitle.setVisibility(View.VISIBLE);
            } else {
                // Single-column mode repeats the savings as one line in economyTextView: with
                // points and amount both positive it reads points, plural, "and", amount,
                // currency, then the economy word.
                if (!economy.isEmpty()) {
                    String economyText = "";

                    if (economy.getPoints() > 0) {
                        economyText += economy.getPoints() + " "
                                + AppUtils.getPluralText(context,
                                economy.getPoints(),
                                R.array.economy_points,
                                R.plurals.economy_points);
                    }

                    if (economy.getAmount() > 0) {
                        economyText += (economy.getPoints() > 0 ? " " + getString(R.string.and) + " " : "") +
                                String.format(Locale.ENGLISH, "%d %s", economy.getAmount(), CountryUtils.getLocalCurrencySymbol(context));
                    }

                    String setEconomyText = (economyText + " " + getString(R.string.economy));

                    economyTextView.setText(setEconomyText);
                }

                economyTextView.setVisibility(economy.isEmpty() ? View.GONE : View.VISIBLE);

                // The fines block takes the savings block's place here, even when savings exist.
                savedMoneysBlock.setVisibility(View.GONE);
                savedMoneysSubtitle.setVisibility(View.GONE);

                finesBlock.setVisibility(View.VISIBLE);
                finesButton.setVisibility(View.VISIBLE);
            }

            AnalyticsHelper.sendRideReportOpened(report);
            // Label for the close-icon event. It is assigned once on each branch, so the anonymous
            // listener can capture it.
            analyticsLabel = "\u0421 \u0440\u0435\u043a\u043b\u0430\u043c\u043e\u0439 \u0428\u0442\u0440\u0430\u0444\u043e\u0432";
        } else {
            // Only this branch adds dialog buttons; the fines branch adds none and relies on the
            // close icon.
            builder.setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    AnalyticsHelper.trackRideStatsDialogClosed("\u041a\u043d\u043e\u043f\u043a\u0430",
                            "\u0411\u0435\u0437 \u0440\u0435\u043a\u043b\u0430\u043c\u044b \u0428\u0442\u0440\u0430\u0444\u043e\u0432");
                }
            });

            builder.setPositiveButton(R.string.dialog_afterRideShare, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Builds a share intent from the screenshot view in the layout and the economy
                    // figures.
                    final Intent intent = ShareHelper.createShareIntent(context,
                            contentView.findViewById(R.id.screenshot),
                            economy, false, true);
                    startActivity(intent);

                    shareClicked = true;
                    AnalyticsHelper.trackRideResultsOpened(context, report, CountryUtils.getCountry(context));
                }
            });

            // Without the promotion, the fines block, its button and the one-line economy text are
            // all hidden; savings stay in the block set up above.
            finesBlock.setVisibility(View.GONE);
            finesButton.setVisibility(View.GONE);
            economyTextView.setVisibility(View.GONE);
            analyticsLabel = "\u0411\u0435\u0437 \u0440\u0435\u043a\u043b\u0430\u043c\u044b \u0428\u0442\u0440\u0430\u0444\u043e\u0432";
        }

        // The close icon exists in both layouts and reports which footer was shown through
        // analyticsLabel.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AnalyticsHelper.trackRideStatsDialogClosed("\u041a\u0440\u0435\u0441\u0442\u0438\u043a", analyticsLabel);
            }
        });

        // Only rides passing both thresholds reach markTripFinished, which applies its own time
        // gate on top.
        if ((report.getDistance().getMinutes() > 2 * 60) && //over 120 minutes
                (report.getStartTime() / 1000 > 100)) { //100 km
            markTripFinished(context);
        }
        AnalyticsHelper.logRideStatisticsDialogShown();

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key onCreateDialog checks, so the report survives recreation even
        // without arguments.
        outState.putParcelable("report", report);
        super.onSaveInstanceState(outState);
    }
}
