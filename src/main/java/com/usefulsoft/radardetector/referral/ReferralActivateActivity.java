/*
 * Lets a user enter a friend's eight-character promo code, checks it as they type, sends it to the
 * server and then switches the screen to an activated state. A subclass binds the views and then
 * calls setupPromoCodeInput. Every edit goes through onPromoCodeChanged to validatePromoCode,
 * which enables or disables the activate button. activatePromoCode talks to the server on a worker
 * thread and, on success, calls refreshActivatedState. That method's work is gated by the
 * needsRefresh flag, which setup, a successful activation and onPause set and which
 * refreshActivatedState clears. Whether a code is already activated is read from ReferralPrefs on
 * each refresh, not kept in a field.
 */
package main.java.com.usefulsoft.radardetector.referral;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.analytics.Tracker;
import com.smartdriver.antiradar.pro.R;

import java.util.regex.Pattern;

import app.analytics.AnalyticsHelper;
import app.analytics.AnalyticsIds;
import app.analytics.AppLogger;
import app.analytics.ReferralPrefs;
import app.analytics.ReferralUpdateDialog_;
import app.analytics.RideStatisticsPrefs;
import app.analytics.StringUtils2;
import app.analytics.SupportHelper;
import app.analytics.UserStatusResponse;
import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;
import main.java.com.usefulsoft.radardetector.server.user.User;

public class ReferralActivateActivity extends BaseActivity {
    TextView statusText;
    EditText promoCodeInput;
    View promoCodeBlock;
    Button activateButton;
    TextView shareButton;

    /**
     * True when no invite code was stored at setup time; it lets refreshActivatedState show the
     * update dialog at most once, after a code is activated on this screen, and is then cleared.
     */
    private boolean updateAvailable;
    /**
     * Set once the input first reaches eight characters and never cleared here, so from then on
     * any shorter code is reported as a length error instead of just leaving the button disabled.
     */
    private boolean lengthReached;
    /**
     * Set by the first valid eight-character code and not cleared here; the button also needs the
     * current check to pass, so later bad input still disables it.
     */
    private boolean codeValid;
    /**
     * Gates refreshActivatedState so its UI work runs once per request; set by setup, by a
     * successful activation and by onPause.
     */
    private boolean needsRefresh;
    String source;
    /**
     * Raw input text restored from saved state in onCreate and put back into the field by
     * setupPromoCodeInput.
     */
    private String savedPromoCode;

    /**
     * Recomputes errors and the activate button from the current text; several checks can fire,
     * and the last setError call replaces earlier ones. Example: "AB12CD3" before lengthReached
     * gives no error but leaves the button off; "AB12CD34" sets lengthReached and, if it is not
     * the user's own code, sets codeValid and enables the button; deleting back to seven
     * characters then shows the length error.
     */
    private void validatePromoCode(TextView promoCodeView) {
        boolean invalid = false;

        String promoCode = promoCodeView.getText().toString().trim();
        // Matches when the code contains anything besides uppercase Latin letters and digits
        Pattern pattern = Pattern.compile(".*([^A-Z\\d]{1}).*");
        boolean containsInvalidCharacters = pattern.matcher(promoCode).matches();
        if (containsInvalidCharacters) {
            promoCodeView.setError(getString(R.string.referralActivateInputErrorChars));
            invalid = true;
        }

        int promoCodeLength = promoCode.length();

        // Over eight is always an error; under eight is an error only after the user has once
        // reached eight.
        if (promoCodeLength > 8 || (lengthReached && promoCodeLength < 8)) {
            promoCodeView.setError(getString(R.string.referralActivateInputErrorLength));
            invalid = true;
        }

        if (promoCodeLength >= 8) {
            lengthReached = true;

            Context context = getApplicationContext();
            ReferralPrefs prefs = new ReferralPrefs(context);
            String userCode = prefs.getPromoCode().getValue();
            // Compares case-insensitively with the user's own referral code from ReferralPrefs, so
            // the user's own code is rejected.
            if (promoCode.toUpperCase().equals(userCode.toUpperCase())) {
                promoCodeView.setError(getString(R.string.referralActivateInputErrorYour));
                invalid = true;
            }
        }

        // Only exactly eight characters with no error counts as valid; the analytics event fires
        // again on every edit that leaves a valid eight-character code.
        if (!invalid && promoCodeLength == 8) {
            codeValid = true;

            AnalyticsHelper.logReferralCorrectInput(promoCode);
        }

        // Enabled, activated and full opacity always move together; half opacity marks the
        // disabled state.
        activateButton.setEnabled(!invalid && codeValid);
        activateButton.setActivated(!invalid && codeValid);
        activateButton.setAlpha(!invalid && codeValid ? 1 : 0.5f);
    }

    void onPromoCodeChanged(TextView promoCodeView) {
        validatePromoCode(promoCodeView);
    }

    @Override
    public String getScreenName() {
        return "Ввод промокода";
    }

    /**
     * Called once views are bound. The all-caps filter uppercases typed letters before the
     * character check runs. Setting the restored text fires the text watcher, and updateAvailable
     * is recorded before the first refresh.
     */
    void setupPromoCodeInput() {
        needsRefresh = true;

        promoCodeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        if (!StringUtils2.isBlank(savedPromoCode)) {
            promoCodeInput.setText(savedPromoCode);
        }

        Context ctx = getApplicationContext();
        ReferralPrefs referralPrefs = new ReferralPrefs(ctx);
        String invitePromoCode = referralPrefs.getInvitePromoCode().getValue();
        updateAvailable = StringUtils2.isBlank(invitePromoCode);

        // needsRefresh was set just above, so this call always does its work.
        refreshActivatedState();

        AnalyticsHelper.logReferralScreenOpened(source);
    }

    /**
     * Shows a progress dialog and runs the server call on a new thread so the UI thread is not
     * blocked; every path through run dismisses the dialog.
     */
    void activatePromoCode() {
        final Context context = getApplicationContext();
        // Read on the calling thread before the worker starts.
        final String promoCode = promoCodeInput.getText().toString().trim();

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.referralActivateRequest), true);

        Thread activate = new Thread(new Runnable() {
            @Override
            public void run() {
                // Without an analytics tracker there is no client id, so activation is abandoned
                // with only a log entry.
                Tracker tracker = ((DetectorApplication) context.getApplicationContext()).getTracker(DetectorApplication.TrackerType.APP_TRACKER);
                if (tracker == null) {
                    AppLogger.logError("ReferralActivate", "Empty GA tracker");

                    progressDialog.dismiss();

                    return;
                }

                String clientId = AnalyticsIds.getClientId(tracker);

                RideStatisticsPrefs rideStatisticsPrefs = new RideStatisticsPrefs(context);
                // The user counts as having rides when the stored total ride duration is above
                // zero minutes.
                boolean hasRecords = rideStatisticsPrefs.getDurationInMinutes().getValue() > 0;

                final UserStatusResponse response = User.activate(context, clientId, User.getDeviceId(context), promoCode,
                        GenerationFix.Activation.PromoCode, hasRecords, "На экране активации");
                // A null response ends the attempt without any message to the user.
                if (response == null) {
                    progressDialog.dismiss();

                    return;
                }

                // Code 0 means success. Codes 1 to 99 and negative codes only close the progress
                // dialog. Codes of 100 and above get an error dialog built on the UI thread.
                if (response.getErrorCode() != 0) {
                    if (response.getErrorCode() >= 100) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String title = getString(R.string.referralErrorTitle, response.getErrorCode());
                                String message = response.getErrorMessage();

                                // Four known codes replace the server text with local strings, and
                                // 155 reuses the own-code input message; any other code shows the
                                // server message as is.
                                if (response.getErrorCode() == 150) {
                                    message = getString(R.string.referralError150);
                                } else if (response.getErrorCode() == 151) {
                                    message = getString(R.string.referralError151);
                                } else if (response.getErrorCode() == 152) {
                                    message = getString(R.string.referralError152);
                                } else if (response.getErrorCode() == 155) {
                                    message = getString(R.string.referralActivateInputErrorYour);
                                }

                                // The support button passes the message actually shown, while the
                                // analytics call below gets the raw server message.
                                final String textMessage = message;
                                AlertDialog.Builder dialog = new AlertDialog.Builder(ReferralActivateActivity.this)
                                        .setTitle(title)
                                        .setMessage(message)
                                        .setNegativeButton(R.string.dialog_support, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                SupportHelper.openPromoCodeInputSupport(ReferralActivateActivity.this, response, textMessage);
                                            }
                                        })
                                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.create().show();

                                AnalyticsHelper.sendReferralErrorShown(response.getErrorCode(), response.getErrorMessage(), "activate", "Активация", "");
                            }
                        });
                    }
                } else {
                    // refreshActivatedState is called here on the worker thread; the subclass
                    // override moves the view work to the main thread.
                    needsRefresh = true;
                    refreshActivatedState();
                }

                progressDialog.dismiss();
            }
        });

        activate.start();
    }

    /**
     * Does nothing unless needsRefresh is set, then clears it. With no stored invite code, it
     * shows and enables the input and revalidates. Otherwise it shows the activated code, hides
     * the input block (keeping its space) and removes the button.
     */
    void refreshActivatedState() {
        if (needsRefresh) {
            needsRefresh = false;

            Context context = getApplicationContext();

            ReferralPrefs referralPrefs = new ReferralPrefs(context);
            String invitePromoCode = referralPrefs.getInvitePromoCode().getValue();
            if (StringUtils2.isBlank(invitePromoCode)) {
                promoCodeBlock.setVisibility(View.VISIBLE);
                promoCodeInput.setEnabled(true);
                activateButton.setVisibility(View.VISIBLE);

                validatePromoCode(promoCodeInput);
            } else {
                statusText.setText(getString(R.string.referralPromoCodeActivated, invitePromoCode));
                promoCodeBlock.setVisibility(View.INVISIBLE);
                activateButton.setVisibility(View.GONE);

                RideStatisticsPrefs rideStatisticsPrefs = new RideStatisticsPrefs(context);
                boolean hasRecords = rideStatisticsPrefs.getDurationInMinutes().getValue() > 0;
                // The update dialog appears only after a code was activated during this screen's
                // life and the user has no recorded rides; clearing updateAvailable stops it on
                // later refreshes.
                if (updateAvailable && !hasRecords) {
                    ReferralUpdateDialog_.builder().needRide(true).build()
                            .show(getSupportFragmentManager(), "ReferralUpdateDialog");
                    updateAvailable = false;
                }
            }
        }
    }

    /**
     * Opens the status screen, passing this screen's name as the "from" extra.
     */
    void openReferralStatusWithTitle() {
        ReferralStatusActivity_.newIntentBuilder(this)
                .withFrom(getScreenName())
                .start();
    }

    void openReferralStatus() {
        ReferralStatusActivity.shareReferral(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only set on recreation; the field itself is filled later by setupPromoCodeInput.
        if (savedInstanceState != null) {
            savedPromoCode = savedInstanceState.getString("promoCode");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Makes the next onResume re-read the stored invite code and redraw the screen.
        needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On first start through the subclass this does nothing, because setupPromoCodeInput
        // already cleared needsRefresh during onCreate.
        refreshActivatedState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The field is null before views are bound, and an empty string is saved in that case.
        String currentText = promoCodeInput != null ? promoCodeInput.getText().toString() : "";
        outState.putString("promoCode", currentText);

        super.onSaveInstanceState(outState);
    }
}
