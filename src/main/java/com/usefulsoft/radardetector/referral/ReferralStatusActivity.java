package main.java.com.usefulsoft.radardetector.referral;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.main.AccountActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;
import main.java.com.usefulsoft.radardetector.server.user.User;

import app.analytics.AnalyticsHelper;
import app.analytics.AnalyticsIds;
import app.analytics.AppLogger;
import app.analytics.AppUtils;
import app.analytics.Clock;
import app.analytics.PromoCodeResponse;
import app.analytics.ReferralPrefs;
import app.analytics.RideDuration;
import app.analytics.ShareHelper;
import app.analytics.StringUtils2;
import app.analytics.UserStatusResponse;

/**
 * Referral status: the user's own promo code, how many friends entered it and went for a ride,
 * the free premium earned so far and the sale reached. The status is kept in ReferralPrefs; with
 * pendingRefresh it is fetched again from the users server (referral-status). The view fields and
 * extras are filled by ReferralStatusActivity_.
 */
public class ReferralStatusActivity extends BaseActivity {

    public static final String shareAction = "main.java.com.usefulsoft.radardetector.referral.ACTION_SHARE";
    /** Request code of the share chooser; AccountActivity.handleShareResult reports its result. */
    static final int SHARE_REQUEST = 2181;

    /** Fetch the status from the server once the screen is shown. */
    boolean pendingRefresh;
    /** Rides and sale known before the screen was opened, to tell whether the status changed. */
    long ridesBefore;
    long saleBefore;
    /** Screen the status was opened from, for analytics. */
    String from;

    TextView promoCode;
    TextView friendsCount;
    TextView ridesCount;
    TextView premiumStatus;
    TextView saleBadge;
    View progress;

    private BroadcastReceiver shareReceiver;

    @Override
    public String getScreenName() {
        return "Статус рефералки";
    }

    /**
     * Shares the invitation with the user's promo code through the system chooser. From API 22
     * the chosen app is reported by a broadcast to {@link #shareAction}.
     */
    public static void shareReferral(BaseActivity activity) {
        Context context = activity.getApplicationContext();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Smart Driver");
        shareIntent.putExtra(Intent.EXTRA_TEXT, ShareHelper.buildShareText(context, null, true, false));

        String title = context.getString(R.string.referralStatus_shareTitle);
        Intent chooser;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Mutable, so that the chooser can fill in EXTRA_CHOSEN_COMPONENT.
            PendingIntent chosen = PendingIntent.getBroadcast(context, 0,
                    new Intent(shareAction).setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            chooser = Intent.createChooser(shareIntent, title, chosen.getIntentSender());
        } else {
            chooser = Intent.createChooser(shareIntent, title);
        }
        activity.startActivityForResult(chooser, SHARE_REQUEST);
    }

    /** Runs once the views are bound: shows the stored status and fetches it when asked to. */
    void afterViews() {
        showStatus();
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshStatus();
        } else {
            ReferralPrefs prefs = new ReferralPrefs(getApplicationContext());
            AnalyticsHelper.sendReferralStatusOpened(prefs.getRides().get(), prefs.getSale().get(), false, from);
        }
    }

    void showStatus() {
        Context context = getApplicationContext();
        ReferralPrefs prefs = new ReferralPrefs(context);

        String code = prefs.getPromoCode().get();
        promoCode.setText(StringUtils2.isBlank(code) ? "" : code.toUpperCase());

        friendsCount.setText(getString(R.string.referralStatus_friends, prefs.getFriendsCount().get()));
        ridesCount.setText(getString(R.string.referralStatus_rides, prefs.getRides().get()));

        long end = prefs.getFreePremiumEndTime().get();
        RideDuration left = new RideDuration(Clock.now().getMillis(), end);
        if (end > 0 && left.getMillis() > 0) {
            // A started day counts as a whole one, so 30 hours left show 2 days.
            long days = left.getDays() + 1;
            premiumStatus.setText(getString(R.string.referralStatus_premiumDays, days,
                    AppUtils.getPluralText(context, days, R.array.days, R.plurals.days)));
        } else {
            premiumStatus.setText(end > 0 ? R.string.referralPremiumEnd : R.string.referralStatus_premiumNone);
        }

        GenerationFix.Sale sale = GenerationFix.Sale.values()[prefs.getSale().get().intValue()];
        PremiumActivity.setSaleBadge(saleBadge, sale, false);
    }

    /**
     * Fetches the status on a worker thread (registering the user first when no own promo code
     * is known yet); User.status stores it in ReferralPrefs.
     */
    void refreshStatus() {
        progress.setVisibility(View.VISIBLE);
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean updated = fetchStatus(context);
                onStatusFetched(updated);
            }
        }, "ReferralStatus").start();
    }

    private boolean fetchStatus(Context context) {
        Tracker tracker = ((DetectorApplication) context.getApplicationContext()).getTracker(DetectorApplication.TrackerType.APP_TRACKER);
        if (tracker == null) {
            AppLogger.logError("ReferralStatus", "Empty GA tracker");
            return false;
        }
        String clientId = AnalyticsIds.getClientId(tracker);
        String deviceId = User.getDeviceId(context);
        ReferralPrefs prefs = new ReferralPrefs(context);
        if (StringUtils2.isBlank(prefs.getPromoCode().get())) {
            PromoCodeResponse init = User.init(context, clientId, deviceId);
            if (init == null || init.getErrorCode() != 0 || StringUtils2.isBlank(init.getPromoCode())) {
                AppLogger.logError("ReferralStatus", "User init failed");
                return false;
            }
            prefs.getPromoCode().set(init.getPromoCode());
        }
        UserStatusResponse response = User.status(context, clientId, deviceId, prefs.getPromoCode().get());
        if (response == null || response.getErrorCode() != 0) {
            AppLogger.logError("ReferralStatus", "User status error code " + (response != null ? response.getErrorCode() : null));
            return false;
        }
        return true;
    }

    private void onStatusFetched(final boolean updated) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                progress.setVisibility(View.GONE);
                showStatus();
                if (!updated) {
                    Toast.makeText(ReferralStatusActivity.this, R.string.referralStatus_refreshError, Toast.LENGTH_SHORT).show();
                }
                ReferralPrefs prefs = new ReferralPrefs(getApplicationContext());
                long rides = prefs.getRides().get();
                long sale = prefs.getSale().get();
                AnalyticsHelper.sendReferralStatusOpened(rides, sale, rides != ridesBefore || sale != saleBefore, from);
            }
        });
    }

    /** Copies the own promo code to the clipboard. */
    void copyPromoCode() {
        Context context = getApplicationContext();
        String code = promoCode.getText().toString();
        if (StringUtils2.isBlank(code)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("promoCode", code));
        Toast.makeText(context, R.string.referralStatus_codeCopied, Toast.LENGTH_SHORT).show();
        AnalyticsHelper.trackReferralCodeCopied(context, getScreenName());
    }

    void shareClicked() {
        shareReferral(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountActivity.handleShareResult(requestCode, resultCode, getScreenName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ComponentName component = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
                AnalyticsHelper.trackReferralShareMethodChosen(getScreenName(),
                        component != null ? component.getPackageName() : "",
                        component != null ? component.getShortClassName() : "");
            }
        };
        // Only this app's own chooser callback sends shareAction, so the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(shareReceiver, new IntentFilter(shareAction), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shareReceiver, new IntentFilter(shareAction));
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(shareReceiver);
        super.onDestroy();
    }
}
