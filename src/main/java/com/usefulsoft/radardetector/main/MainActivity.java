/*
 * Runs the start screen, which shows the state of the local radar-point base and starts a ride
 * screen once licence, device, storage, permission and GPS checks have all passed. A start tap
 * goes through onStartClicked, then checkPermissionsAndStart, onPermissionsGranted, and finally
 * startRide or quickStart, each of which calls checkGpsEnabled before launching RideActivity_.
 * Several of these steps pause for a dialog, the system permission prompt, the overlay settings
 * screen or the location settings screen, and resume from a callback; quickStartPending and
 * waitingForGpsSettings carry the needed state across those gaps. The shared lock serializes
 * re-entry into the chain from click handlers, the GPS polling timer and onResume. Alongside this,
 * the activity routes push and quick-launch intents, refreshes referral status on a background
 * thread, checks the Play licence, and schedules a daily database update job once.
 */
package main.java.com.usefulsoft.radardetector.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;
import io.fabric.sdk.android.Fabric;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.smartdriver.antiradar.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import main.java.com.usefulsoft.radardetector.action.gui.NewYearActivity_;
import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.database.UpdateGcmService;
import main.java.com.usefulsoft.radardetector.database.UpdateJobService;
import main.java.com.usefulsoft.radardetector.database.gui.FreeUpdateActivity_;
import main.java.com.usefulsoft.radardetector.database.gui.PremiumUpdateActivity;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.premium.gui.BuyActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumStatusUpdateActivity_;
import main.java.com.usefulsoft.radardetector.quicklaunch.QuickLaunchSettingsActivity_;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_;
import main.java.com.usefulsoft.radardetector.server.user.User;
import main.java.com.usefulsoft.radardetector.settings.gui.SettingsActivity_;
import main.java.com.usefulsoft.radardetector.support.gui.WebActivity_;
import main.java.com.usefulsoft.radardetector.tracking.gui.RideActivity;
import main.java.com.usefulsoft.radardetector.tracking.gui.RideActivity_;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

import app.analytics.ActionManager;
import app.analytics.ActivationPrefs;
import app.analytics.ActivationNotifier;
import app.analytics.ActivationPushManager;
import app.analytics.SdkBootstrap;
import app.analytics.AnalyticsHelper;
import app.analytics.RecorderUtils;
import app.analytics.InternetPoints;
import app.analytics.RecorderHost;
import app.analytics.DatabaseLoader;
import app.analytics.RadarDataSource;
import app.analytics.PointStorage;
import app.analytics.MessengerApps;
import app.analytics.CountryUtils;
import app.analytics.ServiceLocator2;
import app.analytics.AppUtils;
import app.analytics.LicenseUtils;
import app.analytics.AppLogger;
import app.analytics.AfterRideDialog;
import app.analytics.NotEnoughSpaceDialog;
import app.analytics.RenewDialogViews;
import app.analytics.RateDialog;
import app.analytics.ReferralPrefs;
import app.analytics.ReferralUpdateDialog_;
import app.analytics.StartScreen;
import app.analytics.AppSettings;
import app.analytics.SettingsPreferences;
import app.analytics.AppPreferences;
import app.analytics.RideReportValidator;
import app.analytics.SupportHelper;
import app.analytics.LocationTracker2;
import app.analytics.TrackRecorder;
import app.analytics.RideStatisticsPrefs;
import app.analytics.AppScreen;
import app.analytics.TrackingService;
import app.analytics.MiuiInfo;
import app.analytics.BoolPref;
import app.analytics.IntPref;
import app.analytics.StringPreference;
import app.analytics.Clock;
import app.analytics.RideDuration;
import app.analytics.AnalyticsIds;
import app.analytics.Purchase;
import app.analytics.DeviceInfo;
import app.analytics.StringUtils2;
import app.analytics.VersionHelper;
import app.analytics.PromoCodeResponse;
import app.analytics.UserStatusResponse;

import android.support.v7.app.AlertDialog;

/**
 * Extends BuyActivity and implements RecorderHost. The receiver and recording members are no-ops,
 * except setRecordingActive, which refreshes the base status text when recording turns on.
 */
public class MainActivity extends BuyActivity implements RecorderHost {
    // Salt of the licence cache obfuscator (placeholder value)
    private static final byte[] obfuscationSalt = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Monitor held around every entry into checkPermissionsAndStart from the start click, the
     * low-space dialog, GPS timer ticks and onResume, so only one of them runs the permission
     * chain at a time.
     */
    private final Object lock = new Object();

    Button startButton;
    Button updateButton;
    View controlBackgroundView;
    ImageView logoImage;
    TextView statusText;
    TextView dateText;
    /**
     * Quick-launch command for the next start. A non-blank value makes startQuickLaunch run the
     * chain in quick mode. After RideActivity_ starts, it is reset to null and the intent's
     * "quickLaunch" extra is overwritten with an empty string, so the same command does not fire
     * again on a later resume.
     */
    String quickLaunchCommand;
    boolean quickStop;
    /**
     * Starts true. onViewsReady sets it to false, so the first onResume after the views are built
     * skips updateUi, which onViewsReady has just run, and flips the flag back to true. Each later
     * onResume then calls updateUi.
     */
    private boolean skipResumeUpdate = true;
    /**
     * Set once onViewsReady has run, because updateUi touches the view fields; onResume must not
     * refresh the UI before this.
     */
    private boolean viewsReady;
    private BroadcastReceiver supportReceiver;
    private LicenseCallback licenseCallback;
    private LicenseChecker licenseChecker;
    /**
     * Set by the loader thread in refreshBaseStatus after its first import attempt, whether or not
     * the import succeeded. This stops later refreshes from starting another local load while the
     * sync time is still zero.
     */
    private boolean baseInitialized;
    /**
     * True after the user taps through to the location settings screen. While it is set, timer
     * ticks do nothing and onResume is the one to rerun the chain when the user returns with GPS
     * on. checkGpsEnabled clears it on every call.
     */
    private boolean waitingForGpsSettings;
    /**
     * Kept so requestOverlayPermission can tell whether its dialog is already showing and avoid
     * stacking a second copy.
     */
    private AlertDialog overlayDialog;
    /**
     * The quickStart flag of the chain that had to stop for a permission prompt or the overlay
     * settings screen. onRequestPermissionsResult and onOverlayPermissionResult read it to resume
     * in the same mode.
     */
    private boolean quickStartPending;
    /**
     * The single GPS polling timer. Both startGpsWaitTimer and checkGpsEnabled cancel the previous
     * one before anything else, so at most one countdown polls the provider.
     */
    private CountDownTimer gpsWaitTimer;

    /**
     * Asks for the draw-over-apps permission through a one-button dialog. Versions that
     * isOverlayPermissionGranted already treats as granted (MIUI below KitKat, other systems below
     * M) only log and return. On MIUI the button opens MiuiInfo's vendor intent; on other systems
     * it opens ACTION_MANAGE_OVERLAY_PERMISSION scoped with a "package:" URI. The outcome comes
     * back under requestCode, which is 104 when called from onPermissionsGranted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestOverlayPermission(final int requestCode) {
        final boolean miui = MiuiInfo.isMiui();
        if (miui) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                AppLogger.logError("Main", "Просим разрешения на наложение с MIUI и Android до 4.4");
                return;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppLogger.logError("Main", "Просим разрешения на наложение в версии до 6.0");
            return;
        }
        // onResume and permission results can re-enter this method, so a dialog that is still
        // visible is reused rather than shown twice.
        if (overlayDialog != null && overlayDialog.isShowing())
            return;

        // The dialog has no negative button. Dismissing it leaves the start chain stopped until
        // the user taps start again.
        overlayDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.start_dialog_permissionOverlayTitle)
                .setMessage(R.string.start_dialog_permissionOverlayText)
                .setPositiveButton(R.string.start_dialog_permissonOverlayOpen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String pkg = getPackageName();
                        try {
                            Intent intent = miui ? MiuiInfo.getOverlaySettingsIntent(MainActivity.this, pkg) :
                                    new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + pkg));
                            startActivityForResult(intent, requestCode);
                            AnalyticsHelper.trackOverlayPermissionOpenClicked(miui, true);
                        } catch (Exception e) {
                            // Any exception while building or launching the settings intent lands
                            // here. The user gets a toast (MIUI or generic wording) and the
                            // device-settings support page, and analytics records the failure with
                            // false.
                            Toast.makeText(MainActivity.this,
                                    miui ? R.string.start_toast_permissionOverlayOpenFailedMiui : R.string.start_toast_permissionOverlayOpenFailed,
                                    Toast.LENGTH_LONG).show();
                            SupportHelper.openXiaomiSettingsSupport(MainActivity.this);
                            AnalyticsHelper.trackOverlayPermissionOpenClicked(miui, false);
                        }
                    }
                })
                .create();

        overlayDialog.show();
        AppLogger.verbose("Main", "System alert request dialog");
        AnalyticsHelper.logMiuiPermissions(miui);
    }

    /**
     * Routes a notification-opened intent by its "push_type" extra, matched in lower case. web and
     * insurance open an in-app page, rph_sd_referral opens a premium or referral screen,
     * referral_invite opens the referral screen, and unknown types are ignored. It is called from
     * onViewsReady with the launch intent and from onNewIntent for intents that carry neither a
     * quick launch nor a quick stop.
     */
    private void handlePushIntent(Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null)
            return;
        String type = intent.getStringExtra("push_type");
        if (StringUtils2.isBlank(type))
            return;
        // The type extra is removed before dispatch, so the same intent reaching this method
        // again, for example through getIntent in a later onViewsReady, is ignored at the blank
        // check above.
        intent.removeExtra("push_type");

        // Locale.ENGLISH keeps the lowercase conversion independent of the device locale; in a
        // Turkish locale, for example, "I" would otherwise not become "i".
        type = type.toLowerCase(Locale.ENGLISH);
        if ("web".equals(type)) {
            String url = intent.getStringExtra("url");
            String name = intent.getStringExtra("name");
            if (StringUtils2.isBlank(url) ||
                    StringUtils2.isBlank(name))
                return;

            // A "[user_id]" placeholder in the URL is replaced by the analytics client id. For
            // example, "page?u=[user_id]" with client id "123.456" becomes "page?u=123.456". If
            // the tracker is null, only an error is logged and the page opens with the placeholder
            // left in place.
            if (url.contains("[user_id]")) {
                Tracker tracker = ((DetectorApplication) context.getApplicationContext()).
                        getTracker(DetectorApplication.TrackerType.APP_TRACKER);
                if (tracker != null) {
                    String clientId = AnalyticsIds.getClientId(tracker);
                    url = url.replaceAll("\\[user_id\\]", clientId);
                } else AppLogger.logError("Main", "Empty GA tracker");
            }

            WebActivity_
                    .builder(this)
                    .withFrom("Пуш")
                    .withUrl(url)
                    .withTitle(name)
                    .start();
            AnalyticsHelper.logPushWebOpen(context, name);
        } else if ("insurance".equals(type)) {
            String url = intent.getStringExtra("url");
            String name = intent.getStringExtra("name");
            if (StringUtils2.isBlank(url) ||
                    StringUtils2.isBlank(name))
                return;

            InsuranceActivity_
                    .intentBuilder(this)
                    .from("Пуш")
                    .url(url)
                    .title(name)
                    .start();

            AnalyticsHelper.trackInsurancePushOpened(context);
        } else if ("rph_sd_referral".equals(type)) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(10);

            // Expects the free premium end time as a decimal number of seconds since the epoch.
            String freePremiumEnd = intent.getStringExtra("free_premium_end");
            if (freePremiumEnd == null) {
                AppLogger.logError("Main", "free_premium_end is null");
                return;
            }
            // A non-numeric value makes Long.valueOf throw NumberFormatException, which nothing
            // here catches. A valid value is multiplied by 1000 to get the milliseconds stored in
            // the preferences.
            Long freePremiumEndTimeSeconds = Long.valueOf(freePremiumEnd);
            long freePremiumEndTimeLong = freePremiumEndTimeSeconds * 1000L;
            ReferralPrefs prefs = new ReferralPrefs(context);
            // Setting the last status update to 0 makes the next checkReferralStatus see an age
            // well past its two-hour gate, so the status is fetched again on the next resume.
            prefs.newEditor().lastStatusUpdateOption().put(0L).freePremiumEndTimeOption().put(freePremiumEndTimeLong).apply();

            String screenName;
            // Chooses the screen by how close the end is. An end time before now plus one day (as
            // Clock.plus computes it), including one already past, opens the premium-end screen.
            // Anything later opens the referral status screen with the current rides and sale, so
            // that screen can show what changed after its refresh.
            if (freePremiumEndTimeLong < Clock.now().plus(RideDuration.ofDays(1), 1).getMillis()) {
                screenName = "Конец премиума";
                PremiumStatusUpdateActivity_.newIntentBuilder(this).withFrom("Пуш").start();
            } else {
                screenName = "Друг поехал";
                long rides = prefs.getRides().get();
                long sale = prefs.getSale().get();
                ReferralStatusActivity_
                        .newIntentBuilder(this)
                        .withPendingRefresh(true)
                        .withRidesBefore(rides)
                        .withSaleBefore(sale)
                        .withFrom("Пуш")
                        .start();
            }
            // The analytics label is the name of the chosen screen, set in whichever branch ran.
            AnalyticsHelper.logReferralPushOpened(screenName);
        } else if ("referral_invite".equals(type)) {
            // Opens the same referral status screen as the later-end branch, but from an invite
            // push, and without cancelling a notification or touching stored times.
            ReferralPrefs prefs = new ReferralPrefs(context);
            long rides = prefs.getRides().get();
            long sale = prefs.getSale().get();
            ReferralStatusActivity_
                    .newIntentBuilder(this)
                    .withPendingRefresh(true)
                    .withRidesBefore(rides)
                    .withSaleBefore(sale)
                    .withFrom("Пуш приглашения")
                    .start();
        }
    }

    /**
     * Only below Lollipop, attaches a touch listener that gives the target view the pressed colour
     * on ACTION_DOWN and the normal colour on ACTION_UP. On Lollipop and later it does nothing.
     */
    public static void setPressedBackground(final Context context, Button button, final View target) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        target.setBackgroundColor(AppUtils.getColorCompat(context, R.color.main_control_background_normal));
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        target.setBackgroundColor(AppUtils.getColorCompat(context, R.color.main_control_background_pressed));
                    // Returning false leaves the event unconsumed, so the button still gets its
                    // normal press handling and click.
                    return false;
                }
            });
    }

    /**
     * Appends the permission only when it is not yet granted. The order of the calls therefore
     * decides which permission comes first in the list, and that first one picks the rationale
     * text in checkPermissionsAndStart.
     */
    private void addMissingPermission(Context context, List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) !=
                PackageManager.PERMISSION_GRANTED)
            permissions.add(permission);
    }

    /**
     * Polls the GPS provider while the GPS-disabled dialog is open, so the ride can start as soon
     * as the user turns GPS on by any route, such as the quick settings panel.
     */
    private void startGpsWaitTimer(final LocationManager locationManager, final AlertDialog dialog) {
        if (gpsWaitTimer != null)
            gpsWaitTimer.cancel();
        // Runs for 30000 ms with a tick every 1000 ms, about 30 checks. onFinish is empty, so
        // after 30 seconds only the onResume path can notice that GPS was turned on.
        gpsWaitTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                AppLogger.debug("Main", "on tick");
                synchronized (lock) {
                    if (gpsWaitTimer != null) {
                        // The gpsWaitTimer null check makes a tick that arrives after
                        // checkGpsEnabled has cleared the field do nothing. Ticks are also skipped
                        // while the user is in the location settings screen, where onResume
                        // handles the return.
                        if (!waitingForGpsSettings && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            try {
                                // The dialog's window may already be gone, for example after the
                                // activity was torn down. The IllegalArgumentException from
                                // dismiss is ignored so the restart still happens.
                                dialog.dismiss();
                            } catch (IllegalArgumentException ignored) {
                            }
                            checkPermissionsAndStart(false);
                        }
                    }
                }
            }

            public void onFinish() {
            }
        }.start();
    }

    /**
     * Converts the list to the array that Activity.requestPermissions expects. The outcome arrives
     * in onRequestPermissionsResult with requestId, which every caller here passes as 100.
     */
    private void requestPermissionsList(List<String> permissions, int requestId) {
        String[] permissionsArray = new String[permissions.size()];
        permissions.toArray(permissionsArray);
        requestPermissions(permissionsArray, requestId);
        AnalyticsHelper.trackPermissionsDialogShown(permissions);
    }

    /**
     * The static ratingSource is set before the dialog is created so the dialog can read where it
     * was opened from. The show count is incremented and the time stamped; showRateDialogIfDue
     * checks both values.
     */
    private void showRateDialog(AppPreferences prefs, String source) {
        RateDialog.ratingSource = source;
        IntPref rateCountPref = prefs.rateCountPref();
        rateCountPref.set(rateCountPref.get() + 1);
        prefs.rateTimePref().set(Clock.now().getMillis());
        new RateDialog().show(getSupportFragmentManager(), "RateDialog");

    }

    /**
     * Explains the MIUI background restriction and offers its power settings. The start tap that
     * opened this dialog does nothing more, so the user has to tap start again.
     */
    private void showXiaomiBackgroundDialog(final BoolPref pref) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.start_dialog_xiaomiBackgroundTitle)
                .setMessage(R.string.start_dialog_xiaomiBackgroundMessage)
                .setPositiveButton(R.string.start_dialog_xiaomiBackgroundPositive, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The preference is set before launching, so the dialog is not offered
                            // again on the next start tap even if the settings screen fails to
                            // open.
                            pref.set(true);
                            startActivityForResult(MiuiInfo.getPowerSettingsIntent(getApplicationContext(), getPackageName()), 108);
                            AnalyticsHelper.trackXiaomiBackgroundDialogSettings(true);
                        } catch (ActivityNotFoundException e) {
                            AppLogger.error("Main", "Xiaomi power restriction activity", e);
                            SupportHelper.openXiaomiSettingsSupport(MainActivity.this);
                            Toast.makeText(MainActivity.this, R.string.xiaomiSettingsOpenFailedToast, Toast.LENGTH_LONG).show();
                            AnalyticsHelper.trackXiaomiBackgroundDialogSettings(false);
                        } catch (NullPointerException e) {
                            AppLogger.error("Main", "Dialog open settings click", e);
                        }
                    }
                })
                .show();
        AnalyticsHelper.logXiaomiBackgroundDialogSeen();
    }

    /**
     * Collects the missing runtime permissions in a fixed order. Location is always required,
     * phone state only while its preference is on, and camera, storage and (when the recorder
     * feature is enabled) audio only while video recording is on. For example, with location
     * granted and video on but camera and storage missing, the list is [CAMERA,
     * WRITE_EXTERNAL_STORAGE] and the rationale, if needed, is the camera text. An empty list
     * continues straight to onPermissionsGranted.
     */
    private void checkPermissionsAndStart(boolean quickStart) {
        Context context = getApplicationContext();
        final List<String> permissions = new ArrayList<>();
        addMissingPermission(context, permissions, Manifest.permission.ACCESS_FINE_LOCATION);
        if (new AppPreferences(context).readPhoneStatePref().get())
            addMissingPermission(context, permissions, Manifest.permission.READ_PHONE_STATE);
        boolean recordVideo = new SettingsPreferences(context).getRecordVideo().get();
        if (recordVideo) {
            addMissingPermission(context, permissions, Manifest.permission.CAMERA);
            if (RecorderUtils.isFeatureEnabled(context))
                addMissingPermission(context, permissions, Manifest.permission.RECORD_AUDIO);
            addMissingPermission(context, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The flag is stored before the asynchronous request, because the result callback has no
        // other way to know whether this was a quick start.
        if (permissions.size() > 0) {
            quickStartPending = quickStart;
            // Only the first missing permission is checked for a rationale, and it picks the
            // message. The request that follows still covers every permission in the list.
            if (shouldShowRequestPermissionRationale(permissions.get(0))) {
                int messageId;
                switch (permissions.get(0)) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        messageId = R.string.start_dialog_permissionLocation;
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        messageId = R.string.start_dialog_permissionPhone;
                        break;
                    case Manifest.permission.CAMERA:
                        messageId = R.string.start_dialog_permissionCamera;
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        messageId = R.string.start_dialog_permissionRecordAudio;
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        messageId = R.string.start_dialog_permissionWriteStorage;
                        break;
                    default:
                        messageId = R.string.start_dialog_permissionLocation;
                }
                new AlertDialog.Builder(this)
                        .setMessage(messageId)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // The request is made from the dismiss listener rather than from
                                // the OK button, so it still fires when the user closes the
                                // rationale with back or by tapping outside.
                                requestPermissionsList(permissions, 100);
                            }
                        })
                        .show();
                AnalyticsHelper.logPermissionExplained(MainActivity.this.getString(messageId));
            } else
                requestPermissionsList(permissions, 100);
        } else
            onPermissionsGranted(quickStart);
    }

    /**
     * Quick start, and with it the overlay permission, applies only when both the background
     * warnings setting and the getSpeech() state are enabled.
     */
    public static boolean canQuickStart(Context context, SettingsPreferences preferences) {
        return preferences.getBackgroundWarnings().get() &&
                ServiceLocator2.getSpeech().isEnabled(context);
    }

    /**
     * The last gate before launching. When quick start is possible but the overlay permission is
     * missing, it asks for that permission and stops here; onOverlayPermissionResult re-enters
     * this method with quickStartPending. Otherwise it goes to quickStart or startRide, and both
     * of them check GPS.
     */
    private void onPermissionsGranted(boolean quickStart) {
        AppLogger.verbose("Main", "grantedStart, quick start = " + quickStart);
        Context context = getApplicationContext();
        SettingsPreferences settings = new SettingsPreferences(context);
        // Without quick start the overlay permission is not needed, so it is neither checked nor
        // requested.
        if (MainActivity.canQuickStart(context, settings) && !isOverlayPermissionGranted(context)) {
            requestOverlayPermission(104);
        } else {
            if (quickStart)
                quickStart();
            else
                startRide();
        }
    }

    /**
     * Returns true on versions with no runtime overlay permission: MIUI below KitKat and other
     * systems below M. Newer MIUI asks MiuiInfo; other systems ask Settings.canDrawOverlays.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isOverlayPermissionGranted(Context context) {
        boolean allowed;
        if (MiuiInfo.isMiui())
            allowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ||
                    MiuiInfo.hasOverlayPermission(context);
        else
            allowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    Settings.canDrawOverlays(context);
        AppLogger.verbose("Main", "System alert permission is " + (allowed ? "granted" : "not granted"));
        return allowed;
    }

    /**
     * Runs on each resume that is not a quick launch. It retries pending user activation, closes
     * any referral dialog still attached so a fresh one can be shown, and, when the gate below
     * passes, fetches referral status on a background thread, then shows a dialog or screen if
     * something changed.
     */
    private void checkReferralStatus(Context context) {
        int activationAttempts = new AppPreferences(context).activationAttemptsPref().get();
        // A positive attempt counter means an earlier activation has not yet completed, so it is
        // retried from this screen.
        if (activationAttempts > 0) {
            LocationTracker2.activateUser(context, "Главная");
        }
        // The dialog found under this tag is cast to the generated ReferralUpdateDialog_ type. The
        // same tag is used when the thread below shows a new one.
        ReferralUpdateDialog_ dialog = (ReferralUpdateDialog_) getSupportFragmentManager().findFragmentByTag("ReferralUpdateDialog");
        if (dialog != null)
            dialog.dismiss();
        final ReferralPrefs prefs = new ReferralPrefs(context);
        // Hours since the last status update. A stored 0, as written after a referral push, gives
        // a huge age, so the two-hour gate passes at once.
        long duration = new RideDuration(prefs.getLastStatusUpdate().get(), Clock.now().getMillis()).getHours();
        if (duration >= 2 &&
                (!ServiceLocator2.getSpeech().isPromoCheckNeeded(context) || StringUtils2.isBlank(prefs.getPromoCode().get()))) {
            // Network calls run on this thread. Everything that touches views or fragments goes
            // back through runOnUiThread, and IllegalStateException from showing after the state
            // was saved is caught and logged.
            new Thread() {
                public void run() {
                    Context context = getApplicationContext();
                    Tracker tracker = ((DetectorApplication) context.getApplicationContext()).getTracker(DetectorApplication.TrackerType.APP_TRACKER);
                    if (tracker == null) {
                        AppLogger.logError("Main", "Empty GA tracker");
                        return;
                    }
                    String clientId = AnalyticsIds.getClientId(tracker);
                    String deviceId = User.getDeviceId(context);
                    StringPreference promoCodePref = prefs.getPromoCode();
                    // With no promo code stored, the user is initialised first. A successful
                    // response stores its code. An error code stops the thread. A null response
                    // falls through and the status request goes ahead with the blank code.
                    if (StringUtils2.isBlank(promoCodePref.get())) {
                        PromoCodeResponse response = User.init(context, clientId, deviceId);
                        if (response != null && response.getErrorCode() == 0 && !StringUtils2.isBlank(response.getPromoCode())) {
                            promoCodePref.set(response.getPromoCode());
                        } else {
                            if (response != null) {
                                AppLogger.logError("Main", "User init error code " + response.getErrorCode());
                                return;
                            }
                        }
                    }
                    // The end time, rides and sale are read before the status request so they can
                    // be compared with the values read after it; a difference is what triggers the
                    // dialog below.
                    long lastPremiumEndTime = prefs.getFreePremiumEndTime().get();
                    final long ridesBefore = prefs.getRides().get();
                    final long saleBefore = prefs.getSale().get();
                    UserStatusResponse response = User.status(context, clientId, deviceId, promoCodePref.get());
                    // A null status response and an error code both end the thread without
                    // changing anything. Only an error code is logged.
                    if (response != null && response.getErrorCode() == 0) {
                        // The one-time branch after a deferred app-link promo code was saved in
                        // onCreate. The flag is cleared first, and the "ride needed" dialog
                        // appears only when an invite code exists and no ride minutes have been
                        // recorded yet.
                        if (prefs.getShowAutoActivation().get()) {
                            prefs.getShowAutoActivation().set(false);
                            RideStatisticsPrefs rideStatisticsPrefs = new RideStatisticsPrefs(context);
                            boolean hasRides = rideStatisticsPrefs.getDurationInMinutes().get() > 0;
                            if (!StringUtils2.isBlank(prefs.getInvitePromoCode().get()) &&
                                    !hasRides)
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ReferralUpdateDialog_
                                                    .builder()
                                                    .needRide(true)
                                                    .build()
                                                    .show(getSupportFragmentManager(), "ReferralUpdateDialog");
                                        } catch (IllegalStateException e) {
                                            AppLogger.error("Main", "ReferralUpdateDialog show", e);
                                        }
                                    }
                                });
                        } else {
                            // Opens the premium status screen when a free premium end time is set,
                            // differs from the value read before the request, and is already in
                            // the past (now-to-end duration below zero). The time of this notice
                            // is then stored.
                            long now = Clock.now().getMillis();
                            Long freePremiumEndTime = prefs.getFreePremiumEndTime().get();
                            RideDuration freePremiumEndTimeDuration = new RideDuration(now, freePremiumEndTime);
                            // A stored end time of 0 means no free premium period, which rules out
                            // both the end screen and the end notice.
                            if (freePremiumEndTime != 0 &&
                                    lastPremiumEndTime != freePremiumEndTime &&
                                    freePremiumEndTimeDuration.getMillis() < 0) {
                                PremiumStatusUpdateActivity_.newIntentBuilder(MainActivity.this).start();
                                prefs.getLastEndNotificationSeenTime().set(now);
                            } else {
                                // Otherwise a dialog appears when the end is less than 24 hours
                                // away and at least 12 hours have passed since the last end
                                // notice, or when rides or sale changed. For example, an end time
                                // 10 hours ahead with the last notice 13 hours ago gives
                                // premiumEndNotification true. A past end also counts as under 24
                                // hours.
                                RideDuration duration = new RideDuration(prefs.getLastEndNotificationSeenTime().get(), now);
                                final boolean premiumEndNotification = freePremiumEndTime != 0 &&
                                        freePremiumEndTimeDuration.getHours() < 24 &&
                                        duration.getHours() >= 12;
                                if (premiumEndNotification ||
                                        ridesBefore != prefs.getRides().get() ||
                                        saleBefore != prefs.getSale().get()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ReferralUpdateDialog_
                                                        .builder()
                                                        .premiumEndNotification(premiumEndNotification)
                                                        .ridesBefore(ridesBefore)
                                                        .saleBefore(saleBefore)
                                                        .build()
                                                        .show(getSupportFragmentManager(), "ReferralUpdateDialog");
                                            } catch (IllegalStateException e) {
                                                AppLogger.error("Main", "ReferralUpdateDialog show", e);
                                            }
                                        }
                                    });
                                }

                            }
                        }
                    } else {
                        if (response != null) {
                            AppLogger.logError("Main", "User status error code " + response.getErrorCode());
                            return;
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * With a last sync time of 0 (no base imported yet), it shows the initial status text, hides
     * the update button, and on the first call starts a thread that imports the country base
     * loaded by DatabaseLoader.loadCountryLocal. Otherwise a thread checks near the last known
     * location whether the base needs updating and then redraws the status.
     */
    private void refreshBaseStatus(final Context context) {
        if (ServiceLocator2.getPointStorage().getLastSyncTime(context) == 0) {
            // The Firebase Performance trace "base_init" is stopped by the loader thread once the
            // local import attempt finishes.
            final Trace trace = FirebasePerformance.getInstance().newTrace("base_init");
            trace.start();

            statusText.setText(R.string.start_baseLoaded);
            if (updateButton.getVisibility() == View.VISIBLE)
                updateButton.setVisibility(View.INVISIBLE);
            // The loader thread sets the flag at its end, not before starting, so it guards only
            // against calls made after a load attempt has completed.
            if (!baseInitialized) {
                AppLogger.debug("Main", "init base");
                new Thread(new Runnable() {
                    public void run() {
                        long syncTime = System.currentTimeMillis();
                        InternetPoints response = DatabaseLoader.loadCountryLocal(context, CountryUtils.getCountry(context));
                        if (response != null && response.points != null) {
                            PointStorage.SyncResult result = ServiceLocator2.getPointStorage().importRadarPoints(context, response);
                            LocationTracker2.applyBaseUpdate(
                                    context,
                                    syncTime,
                                    "Инициализация",
                                    1,
                                    response,
                                    result,
                                    "Main",
                                    true);
                            // The status text is redrawn only when the import reported no error.
                            // On failure the initial text set above stays in place.
                            if (!result.hasError())
                                updateBaseInfo();
                        }
                        baseInitialized = true;
                        trace.stop();
                    }
                }).start();
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // With no last known location, the update check is skipped, but updateBaseInfo
                    // below still redraws the status from the local data.
                    Location location = AppUtils.getLastKnownLocation(context);
                    if (location != null)
                        LocationTracker2.updateBaseIfNeeded(
                                context,
                                location.getLatitude(),
                                location.getLongitude(),
                                "На главной",
                                new RecorderHost() {
                                    @Override
                                    public void setReceiver(BroadcastReceiver receiver) {
                                    }

                                    @Override
                                    public BroadcastReceiver getReceiver() {
                                        return null;
                                    }

                                    @Override
                                    public void setRecordingActive(Context context, boolean recording) {
                                        updateBaseInfo();
                                    }

                                    @Override
                                    public boolean isRecording() {
                                        return false;
                                    }
                                },
                                !ServiceLocator2.getSpeech().isEnabled(context),
                                "main_auto");
                    updateBaseInfo();
                }
            }).start();
        }
    }

    /**
     * Reports which of a fixed set of installed packages are present. This happens at most once on
     * the day of first launch and once on day 30 after it, with some entries added only for two
     * specific countries. The package names come from AppUtils.getKnownNavigationApps plus
     * literals listed here, and each one found is added by MessengerApps.addIfInstalled.
     */
    private void checkBlacklistedApps(Context context) {
        long firstLaunch = new ActivationPrefs(context).getFirstLaunch().get();
        long days = new RideDuration(firstLaunch, Clock.now().getMillis()).getDays();
        // Any other day count returns at once. For example, first launch 30 days ago with
        // day30ShownPref still false sets the preference and scans once; the next resume the same
        // day returns here.
        if (days != 0 && days != 30)
            return;
        // Each day's preference is set before the scan runs, so the report is sent at most once
        // per day-mark even if the scan fails partway.
        if (days == 0) {
            BoolPref day0ShownPref = new AppPreferences(context).day0ShownPref();
            if (day0ShownPref.get())
                return;
            else day0ShownPref.set(true);
        }
        if (days == 30) {
            BoolPref day30ShownPref = new AppPreferences(context).day30ShownPref();
            if (day30ShownPref.get())
                return;
            else day30ShownPref.set(true);
        }

        // The lookup is called with true; the returned package-to-label entries are checked first
        // and appended to found before the literal entries.
        Set<Map.Entry<String, String>> entries = AppUtils.getKnownNavigationApps(context, true).entrySet();
        ArrayList<String> found = new ArrayList<>();
        for (Map.Entry<String, String> library : entries)
            MessengerApps.addIfInstalled(context, library.getKey(), library.getValue(), found);
        boolean germany = CountryUtils.isGermany(context);
        if (CountryUtils.isRussia(context)) {
            MessengerApps.addIfInstalled(context, "org.reactivephone", "Штрафы", found);
            MessengerApps.addIfInstalled(context, "org.reactivephone.pdd.lite", "Экзамен", found);
            MessengerApps.addIfInstalled(context, "com.drive2", "Drive2", found);
            MessengerApps.addIfInstalled(context, "ru.auto.ara", "Авто.ру", found);
        }
        MessengerApps.addIfInstalled(context, "com.google.android.wearable.app", "Android Wear", found);
        MessengerApps.addIfInstalled(context, "com.google.android.projection.gearhead", "Android Auto", found);
        MessengerApps.addIfInstalled(context, "com.facebook.katana", "Facebook", found);
        MessengerApps.addIfInstalled(context, "com.twitter.android", "Twitter", found);
        MessengerApps.addIfInstalled(context, "com.instagram.android", "Instagram", found);
        MessengerApps.addIfInstalled(context, "com.vkontakte.android", "ВКонтакте", found);
        MessengerApps.addIfInstalled(context, "ru.ok.android", "Одноклассники", found);
        if (germany) {
            MessengerApps.addIfInstalled(context, "com.whatsapp", "Whatsapp", found);
            MessengerApps.addIfInstalled(context, "com.viber.voip", "Viber", found);
            MessengerApps.addIfInstalled(context, "org.telegram.messenger", "Telegram", found);
            MessengerApps.addIfInstalled(context, "com.facebook.orca", "Facebook Messenger", found);
            MessengerApps.addIfInstalled(context, "com.skype.raider", "Skype", found);
            MessengerApps.addIfInstalled(context, "com.igg.android.linkmessenger", "Link", found);
            MessengerApps.addIfInstalled(context, "kik.android", "Kik", found);
            MessengerApps.addIfInstalled(context, "jp.naver.line.android", "Line", found);
            MessengerApps.addIfInstalled(context, "de.mobilesoftwareag.clevertanken", "Бензин clever-tanken.de", found);
            MessengerApps.addIfInstalled(context, "com.ptvag.android.adacmapformembers", "Бензин ADAC Maps für Mitglieder", found);
            MessengerApps.addIfInstalled(context, "com.ptvag.android.adacgasprices", "Бензин ADAC Spritpreise", found);
            MessengerApps.addIfInstalled(context, "de.mwwebwork.benzinpreisblitz", "Бензин Benzinpreis-Blitz", found);
            MessengerApps.addIfInstalled(context, "com.netbiscuits.adac", "Опастности StauMobil", found);
        }
        MessengerApps.addIfInstalled(context, "cc.madkite.freedom", "Взлом Freedom", found);
        MessengerApps.addIfInstalled(context, "com.android.vending.billing.InAppBillingService.LOCK", "Взлом Lucky Patcher", found);
        // Sends every label collected, in the order added, together with the day mark (0 or 30).
        AnalyticsHelper.sendInstalledApps(found, days);
    }

    private void initEmpty() {
    }

    /**
     * Returns true when a non-blank quick-launch command started the chain in quick mode. onResume
     * uses a false result to go ahead with its usual dialogs and checks, which would otherwise
     * cover the ride start.
     */
    private boolean startQuickLaunch() {
        AppLogger.verbose("Main", "quickLaunch = " + quickLaunchCommand);
        if (StringUtils2.isBlank(quickLaunchCommand))
            return false;

        checkPermissionsAndStart(true);
        return true;
    }

    /**
     * Refreshes the parts of the screen that depend on state that can change while the activity is
     * in the background. It is called from onViewsReady and from later resumes.
     */
    private void updateUi() {
        AppLogger.debug("Main", "updateUi");
        Context context = getApplicationContext();
        // The update button is GONE while getSpeech() reports enabled. updateBaseInfo only turns
        // an INVISIBLE button visible, so this GONE state survives status redraws.
        updateButton.setVisibility(ServiceLocator2.getSpeech().isEnabled(context) ? View.GONE : View.VISIBLE);
        // Re-enables the start button that startRide disabled, so returning to this screen allows
        // another start.
        if (!startButton.isEnabled())
            startButton.setEnabled(true);
        refreshBaseStatus(context);
    }

    /**
     * RecorderHost members: there is no receiver to keep and no recording in this activity, so
     * these return fixed values.
     */
    @Override
    public void setReceiver(BroadcastReceiver receiver) {
    }

    @Override
    public BroadcastReceiver getReceiver() {
        return null;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    /**
     * Returns true when GPS is on. Otherwise it shows a dialog leading to location settings,
     * starts the one-second polling timer and returns false; the chain then resumes from a timer
     * tick or from onResume. A disabled network provider is only logged and does not block the
     * start.
     */
    private boolean checkGpsEnabled() {
        // Every call clears the waiting flag and stops any earlier timer, so a rerun of the chain
        // from a tick or from onResume ends the previous polling loop.
        waitingForGpsSettings = false;
        if (gpsWaitTimer != null) {
            gpsWaitTimer.cancel();
            gpsWaitTimer = null;
        }
        boolean allow = true;
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.start_dialog_gpsDisabledOnStartMessage)
                    .setPositiveButton(R.string.start_dialog_gpsDisabledOnStartSettings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            // Marks that the user went to settings, so onResume reruns the chain
                            // on return and timer ticks stay idle in the meantime.
                            waitingForGpsSettings = true;
                        }
                    })
                    .create();
            dialog.show();
            startGpsWaitTimer(locationManager, dialog);

            AnalyticsHelper.logGpsDisabled();
            allow = false;
        } else if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            AnalyticsHelper.logNetworkPositioningDisabled();
        }
        return allow;
    }

    /**
     * Builds the base status text from the age of the last sync and the number of points near the
     * last known location, then applies it on the UI thread. The database work runs on the calling
     * thread, which is a worker thread in refreshBaseStatus.
     */
    private void updateBaseInfo() {
        final Context context = getApplicationContext();
        if (context != null) {
            final RadarDataSource settings = ServiceLocator2.getPointStorage();
            // Duration from the stored last sync time to now, shown in its largest non-zero unit.
            final RideDuration duration = new RideDuration(new Clock(settings.getLastSyncTime(context)), Clock.now());
            String timePart;
            // Picks days, else hours, else minutes, else an empty string. For example, a sync 3 h
            // 20 min ago has 0 days and 3 hours, so the text uses 3 with the "hours" plural form;
            // a sync under a minute ago gives an empty part.
            if (duration.getDays() == 0) {
                long hours = duration.getHours();
                if (hours == 0) {
                    long minutes = duration.getMinutes();
                    if (minutes == 0) {
                        timePart = "";
                    } else {
                        timePart = getString(R.string.start_date,
                                duration.getMinutes(),
                                AppUtils.getPluralText(context, duration.getMinutes(), R.array.start_minutes, R.plurals.startMinutes));
                    }
                } else {
                    timePart = getString(R.string.start_date,
                            hours,
                            AppUtils.getPluralText(context, hours, R.array.hours, R.plurals.hours));
                }
            } else {
                timePart = getString(R.string.start_date,
                        duration.getDays(),
                        AppUtils.getPluralText(context, duration.getDays(), R.array.days, R.plurals.days));
            }

            // Expired points are removed before counting, so the number shown covers only points
            // still valid.
            settings.deleteExpiredPoints(context);
            final int pointsCount = settings.countNearbyPoints(context, AppUtils.getLastKnownLocation(context));
            AppLogger.verbose("Main", "updateBasesStatus, pointsCount = " + pointsCount);
            final String pointsText = AppUtils.getPluralText(context, pointsCount, R.array.start_points, R.plurals.startPoints);
            final String text = timePart;
            // Only final locals are captured, because the task runs later on the UI thread.
            runOnUiThread(new BaseActivity.ActivityTask(this) {
                @Override
                public void runOnActivity(BaseActivity activity) {
                    String status;
                    if (pointsCount == 0) {
                        status = activity.getString(R.string.start_baseLoaded);
                    } else {
                        // The button is shown only from INVISIBLE. A GONE button, hidden by
                        // updateUi, stays hidden.
                        if (updateButton.getVisibility() == View.INVISIBLE)
                            updateButton.setVisibility(View.VISIBLE);
                        // The "updated now" text is used when duration.getMinutes() returns 0;
                        // otherwise the age text computed above is appended.
                        status = duration.getMinutes() == 0 ?
                                activity.getString(R.string.start_baseInfoUpdatedNow, pointsCount, pointsText) :
                                activity.getString(R.string.start_baseInfo, pointsCount, pointsText, text);
                    }
                    statusText.setText(status);
                }
            });
        }
    }

    /**
     * Shows the rate dialog from the after-ride path when none is attached yet, rating has not
     * been disabled, it has been shown fewer than 3 times, and at least 5 days have passed since
     * the last show. For example, a count of 2 with the last show 6 days ago shows it once more,
     * raising the count to 3, which stops further shows.
     */
    void showRateDialogIfDue(final Context context) {
        if (getSupportFragmentManager().findFragmentByTag("RateDialog") == null) {
            AppPreferences prefs = new AppPreferences(context);
            int rateCount = prefs.rateCountPref().get();
            int rateDisabled = prefs.rateDisabledPref().get();
            if (rateDisabled == 0 && rateCount < 3) {
                long time = prefs.rateTimePref().get();
                RideDuration duration = new RideDuration(time, Clock.now().getMillis());
                if (duration.getDays() >= 5)
                    showRateDialog(prefs, "После поездки");
            }
        }
    }

    /**
     * Only a start of recording triggers a status redraw; a stop does nothing.
     */
    @Override
    public void setRecordingActive(Context context, boolean recording) {
        if (recording)
            updateBaseInfo();
    }

    /**
     * Picks how to update the base. While getSpeech() is not enabled and the last update check
     * plus 7 days is still in the future (checked 3 days ago, for example), it opens the free
     * update screen. Otherwise, with no usable network it shows a dialog leading to system
     * settings, and with a network it opens PremiumUpdateActivity.
     */
    void onUpdateClicked(View view) {
        Context context = getApplicationContext();
        AppPreferences prefs = new AppPreferences(context);
        Clock checkTime = new Clock(prefs.lastUpdateCheckPref().get());
        if (!ServiceLocator2.getSpeech().isEnabled(context) && !checkTime.plusDays(7).isInPast())
            // будем обновлять бесплатно
            FreeUpdateActivity_.builder(this).setFrom(getScreenName()).start();
        else if (!AppUtils.isNetworkUsable(context, false)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.start_dialog_networkDisabledOnUpdateMessage)
                    .setPositiveButton(R.string.start_dialog_networkDisabledOnUpdateSettings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                            AnalyticsHelper.sendNoInternetDialog();
                        }
                    })
                    .setNegativeButton(getString(R.string.dialog_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            AnalyticsHelper.logDatabaseUpdateNoInternet();
        } else {
            // Reached with a usable network when getSpeech() is enabled or the last check is at
            // least 7 days old.
            startActivity(new Intent(this, PremiumUpdateActivity.class));
        }
    }

    /**
     * Product list results are not used on this screen.
     */
    @Override
    public void onProductsLoaded(List<Purchase> purchases) {
    }

    /**
     * Resumes the chain in its saved mode only when the overlay permission is now granted. If it
     * was refused, nothing runs until the next start tap.
     */
    void onOverlayPermissionResult(int resultCode) {
        AppLogger.verbose("Main", "System alert request result " + resultCode);
        if (isOverlayPermissionGranted(MainActivity.this))
            onPermissionsGranted(quickStartPending);
    }

    /**
     * Entry point of the start tap. Nothing happens without a licence; isProPurchased then starts
     * a recheck. MIUI devices that have not yet seen the background dialog get only that dialog.
     * With video on and too little storage, the low-space dialog continues the chain through its
     * callback. Otherwise the chain starts at once, under the lock.
     */
    void onStartClicked(View view) {
        AnalyticsHelper.logRadarStart();
        if (isProPurchased()) {
            Context context = getApplicationContext();
            final BoolPref xiaomiBackgroundPref = new AppPreferences(context).xiaomiBackgroundPref();
            // The dialog replaces the start for this tap; the user has to tap again once the
            // preference is set.
            if (MiuiInfo.isMiui() && !xiaomiBackgroundPref.get())
                showXiaomiBackgroundDialog(xiaomiBackgroundPref);
            else {
                final BoolPref recordVideo = new SettingsPreferences(context).getRecordVideo();
                if (recordVideo.get() && !RecorderUtils.hasEnoughSpace(context)) {
                    new NotEnoughSpaceDialog(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (lock) {
                                checkPermissionsAndStart(false);
                            }
                        }
                    }).show(getSupportFragmentManager(), NotEnoughSpaceDialog.class.getName());
                    AnalyticsHelper.logLowStorage(context, getScreenName());
                    // Video recording is turned off as soon as the dialog is shown, so the ride
                    // continued from its callback runs without video.
                    recordVideo.set(false);
                } else {
                    synchronized (lock) {
                        checkPermissionsAndStart(false);
                    }
                }
            }
        }
    }

    void onSettingsClicked(View view) {
        SettingsActivity_.builder(this).start();
    }

    void onAccountClicked(View view) {
        AccountActivity_.intentBuilder(this).start();
    }

    /**
     * The screen label passed as the "from" value to analytics and to the screens opened here.
     */
    @Override
    public String getScreenName() {
        return "Стартовый экран";
    }

    /**
     * Returns true when the main screen should stay, because GPS is off or there is no licence,
     * and false after the ride screen was started. When the start screen is the video recorder but
     * storage or camera is missing, video is turned off and the error state is set, but the ride
     * still starts.
     */
    public boolean quickStart() {
        boolean startMain = true;
        AppLogger.verbose("Main", "quickStart");
        if (checkGpsEnabled()) {
            Context context = getApplicationContext();
            SettingsPreferences settingsPreferences = new SettingsPreferences(context);
            // Compares the stored start screen value with StartScreen.DVR.getValue(), which is how
            // the recorder start screen is encoded in the setting.
            boolean startVideo = settingsPreferences.getStartScreen().get() == StartScreen.DVR.getValue();
            final BoolPref recordVideoPref = settingsPreferences.getRecordVideo();
            if (startVideo && recordVideoPref.get() &&
                    (!RecorderUtils.hasEnoughSpace(context) || !RecorderUtils.hasCamera(context))) {
                AppLogger.debug("Main", "Don't record video");
                recordVideoPref.set(false);
                ServiceLocator2.getTrackingService().setState(context, TrackingService.TrackingState.RecordStartError);
                Toast.makeText(MainActivity.this, R.string.start_toast_recorderCheckFailed, Toast.LENGTH_LONG).show();
            }
            // The licence is checked again here because the quick path can be reached from intents
            // without going through onStartClicked.
            if (isProPurchased()) {
                RideActivity_
                        .builder(MainActivity.this)
                        .extra("start", true)
                        .extra("quickLaunch", quickLaunchCommand)
                        .start();
                // Blanks the extra on the current intent and clears the field, so a later resume
                // does not repeat this quick launch.
                getIntent().putExtra("quickLaunch", "");
                quickLaunchCommand = null;
                startMain = false;
            }
        }
        return startMain;
    }

    /**
     * Runs once the view fields are bound. It fills the UI, marks the views ready, and on the
     * first run after a version update shows a dialog once. Finally it handles any push extras in
     * the launch intent.
     */
    void onViewsReady() {
        AppLogger.verbose("Main", "afterViews");

        // updateUi runs here and the flag is cleared, so the onResume that follows does not run it
        // a second time.
        updateUi();
        viewsReady = true;

        skipResumeUpdate = false;

        Context context = getApplicationContext();
        setPressedBackground(context, startButton, controlBackgroundView);

        final AppPreferences prefs = new AppPreferences(context);
        BoolPref updateDialogShownPref = prefs.updateDialogShownPref();
        // The dialog appears only when VersionHelper reports an update and the shown-flag is still
        // false; the flag is set at the end of this block.
        if (!updateDialogShownPref.get() && VersionHelper.isUpdateAvailable(context)) {
            String quickLaunch = new SettingsPreferences(context).getQuickLaunch().get();
            // A configured quick launch, non-empty and not "disable", changes the extra button to
            // a rate action; otherwise it opens quick launch settings.
            final boolean writeReview = !TextUtils.isEmpty(quickLaunch) && !quickLaunch.equals("disable");
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.start_dialog_updateTitle)
                    .setMessage(R.string.start_dialog_updateMessage)
                    .setNeutralButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder
                    .setNeutralButton(
                            writeReview ? R.string.start_dialog_updateRateButton : R.string.start_dialog_updateSettings,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (writeReview)
                                        showRateDialog(prefs, "Диалог обновления");
                                    else
                                        QuickLaunchSettingsActivity_
                                                .builder(MainActivity.this)
                                                .setFrom("Диалог обновления")
                                                .start();
                                }
                            }

                    )
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            AnalyticsHelper.sendUpdateDialogShown(getString(R.string.start_dialog_updateMessage), writeReview);
            // With the recorder as start screen and video recording on, the stored radar mode is
            // set to the recorder screen name.
            SettingsPreferences settingsPreferences = new SettingsPreferences(context);
            if (settingsPreferences.getStartScreen().get() == StartScreen.DVR.getValue() &&
                    settingsPreferences.getRecordVideo().get())
                prefs.radarMode().set(AppScreen.Recorder.name());
            updateDialogShownPref.set(true);
        }

        // Push extras are handled only after the views are ready, since the screens they open are
        // started from this activity.
        handlePushIntent(context, getIntent());
    }

    /**
     * Schedules the background base update, called once from onResume the first time the startup
     * flag is false. Lollipop and later use JobScheduler job id 0, scheduled again under the same
     * id on any later call. Older systems use a GcmNetworkManager periodic task tagged "sync", and
     * setUpdateCurrent(true) replaces an existing task with that tag.
     */
    public void scheduleUpdateJob() {
        Context context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // Runs every 86400000 ms (24 hours), only on an unmetered network while charging and
            // idle. setPersisted keeps the job across reboots, which requires the
            // RECEIVE_BOOT_COMPLETED permission.
            JobInfo jobInfo = new JobInfo.Builder(0,
                    new ComponentName(context, UpdateJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    .setRequiresCharging(true)
                    .setPeriodic(86400000L)
                    .setPersisted(true)
                    .setRequiresDeviceIdle(true)
                    .build();

            jobScheduler.schedule(jobInfo);
        } else {
            // The GCM periods are in seconds: 86400 s is 24 hours, and the 43200 s flex lets the
            // task run in the last 12 hours of each period.
            PeriodicTask task = new PeriodicTask.Builder().
                    setPeriod(86400L).
                    setFlex(43200L).
                    setPersisted(true).
                    setService(UpdateGcmService.class).
                    setRequiresCharging(true).
                    setTag("sync").
                    setUpdateCurrent(true).
                    build();
            GcmNetworkManager.getInstance(context).schedule(task);

        }
    }

    /**
     * Normal start. If GPS is on, it disables the start button to block double taps until updateUi
     * re-enables it, opens the ride screen with "start" set and the current quick-launch command,
     * and then clears that command.
     */
    public void startRide() {
        AppLogger.debug("Main", "start");
        if (checkGpsEnabled()) {
            startButton.setEnabled(false);
            RideActivity_
                    .builder(MainActivity.this)
                    .extra("start", true)
                    .extra("quickLaunch", quickLaunchCommand)
                    .start();
            // Same clearing as in quickStart, so a resume does not replay the command.
            getIntent().putExtra("quickLaunch", "");
            quickLaunchCommand = null;
        }
    }

    /**
     * Handler for the start button; it runs the same path as onStartClicked.
     */
    void onStartButtonClick() {
        onStartClicked(startButton);
    }

    /**
     * Returns the cached licence flag. When the flag is false it also starts an asynchronous
     * recheck whose callback may store true, but this call still returns false, so the user's
     * action has to be repeated after the check succeeds.
     */
    public boolean isProPurchased() {
        boolean supported = LicenseUtils.isLicensed(getApplicationContext());
        if (!supported) {
            licenseChecker.checkAccess(licenseCallback);
            AppLogger.logError("Main",
                    "Запрет на использование PRO версии из–за отсутствии покупки");
        }
        return supported;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // preInit is called before super.onCreate, ahead of any work that the base class setup
        // might do.
        DetectorApplication.preInit();
        super.onCreate(savedInstanceState);
        initEmpty();
        Context context = getApplicationContext();

        // инитим падалку
        Fabric.with(MainActivity.this, new Crashlytics());
        SdkBootstrap.initSdkWithConfig(context);
        SupportHelper.startRegistrationService(context);
        ActivationPushManager.checkDrivingAppStartTime(context);

        // проверка ссылок-приглашений
        long checkTime = new AppPreferences(context).appLinkCheckPref().get();
        // Fetches deferred app-link data when the stored check time is 0, or when less than 24
        // hours have passed since it.
        if (checkTime == 0 || new RideDuration(checkTime, Clock.now().getMillis()).getHours() < 24)
            AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    if (appLinkData != null) {
                        AppLogger.info("Main", "App Link Target URL: " + appLinkData.getTargetUri().toString());
                        AppLogger.info("Main", "App Link Ref: " + appLinkData.getRef());
                        String promoCode = appLinkData.getPromotionCode();
                        Context context = getApplicationContext();
                        ReferralPrefs prefs = new ReferralPrefs(context);
                        // A link promo code is stored only when it is non-blank and no invite code
                        // is saved yet, so the first code received wins. showAutoActivation makes
                        // the next referral status fetch show the "ride needed" dialog once.
                        if (!StringUtils2.isBlank(promoCode) &&
                                StringUtils2.isBlank(prefs.getInvitePromoCode().get())) {
                            AppLogger.info("Main", "App Link Promotional Code: " + promoCode);
                            prefs
                                    .newEditor()
                                    .invitePromoCodeOption()
                                    .put(promoCode)
                                    .showAutoActivationOption()
                                    .put(true)
                                    .apply();
                            AnalyticsHelper.logReferralAutoActivation(promoCode, "FB App Invites");
                        }
                    }
                }
            });

        // инитим лицензию
        if (LicenseUtils.isSupported()) {
            // The licence check runs only where LicenseUtils reports support; otherwise
            // licenseChecker and licenseCallback stay null.
            licenseCallback = new LicenseCallback();
            AESObfuscator obfuscator = new AESObfuscator(obfuscationSalt, getPackageName(), DeviceInfo.getDeviceId(context));
            licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(context, obfuscator),
                    "YOUR_BASE64_LICENSE_PUBLIC_KEY");
            licenseChecker.checkAccess(licenseCallback);
        }
        ActivationNotifier.hideNotification(context);
        // логируем открытие
        Intent intent = getIntent();
        // Handles an open from an activation push. The extra is removed so a later read of the
        // same intent is not logged again, and a "start" extra, reset to false for the same
        // reason, starts the quick chain at once.
        String pushFrom = intent.getStringExtra("ActivationPushManagerFrom");
        boolean push = !StringUtils2.isBlank(pushFrom);
        if (push) {
            // The source is stored before analytics logs the time since first launch.
            intent.removeExtra("ActivationPushManagerFrom");
            ActivationPushManager.setLastActivationSource(context, pushFrom);
            AnalyticsHelper.logTimedOpen(pushFrom, ActivationPushManager.getTimeSinceFirstLaunch(context));
            if (ServiceLocator2.getPlayer().isRunning())
                AppLogger.logError("Main", "Open from activation push and service is already running");
            if (intent.getBooleanExtra("start", false)) {
                intent.putExtra("start", false);
                checkPermissionsAndStart(true);
            }
        } else {
            String actionFrom = intent.getStringExtra("ActionManagerFrom");
            push = !StringUtils2.isBlank(actionFrom);
            if (push) {
                intent.removeExtra("ActionManagerFrom");
                AnalyticsHelper.logPushOpened();
                // An action push opens the promo screen only while the action is available and the
                // app is licensed. An unlicensed user returns here, which skips the app check and
                // the receiver registration below; onDestroy therefore checks supportReceiver for
                // null.
                if (ActionManager.isAvailable(context)) {
                    if (isProPurchased())
                        NewYearActivity_
                                .intentBuilder(context)
                                .from(actionFrom)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .start();
                    else return;
                }
            }

        }

        // Runs on every creation, but the day-0 and day-30 preferences inside keep it to at most
        // two scans.
        checkBlacklistedApps(context);

        // Opens the support page for the "reason" extra of each ACTION_SUPPORT broadcast while
        // this activity exists.
        supportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SupportHelper.openWorkNotificationSupport(MainActivity.this, intent.getStringExtra("reason"));
            }
        };
        // Only this app's own notification sends ACTION_SUPPORT, so the receiver is not exported
        // (Android 14 requires one of the two flags).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(supportReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.notification.ACTION_SUPPORT"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(supportReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.notification.ACTION_SUPPORT"));
        }
    }

    /**
     * Undoes what onCreate set up. The receiver is unregistered only if registration ran, and the
     * licence checker releases its service connection.
     */
    @Override
    protected void onDestroy() {
        if (supportReceiver != null)
            unregisterReceiver(supportReceiver);
        if (licenseChecker != null) {
            licenseChecker.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Handles intents delivered to the running activity, by priority: a non-blank quick-launch
     * command starts the quick chain, a quick-stop flag hands the saved quick launch setting to
     * RideActivity.quickLaunch, and anything else is treated as a push.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newQuickLaunch = intent.getStringExtra("quickLaunch");
        boolean newQuickStop = intent.getBooleanExtra("quickStop", false);
        AppLogger.verbose("Main", "onNewIntent, quick launch = " + quickLaunchCommand + ", extra = " + newQuickLaunch + "\n" +
                ", quick stop = " + quickStop + ", extra = " + newQuickStop);
        // The command is stored in the field before startQuickLaunch runs, because that method
        // reads the field, not the intent.
        if (!StringUtils2.isBlank(newQuickLaunch)) {
            quickLaunchCommand = newQuickLaunch;
            startQuickLaunch();
        } else if (newQuickStop) {
            // The flag is cleared on the intent returned by getIntent, so a later read of that
            // intent does not stop again.
            getIntent().putExtra("quickStop", false);
            RideActivity.quickLaunch(MainActivity.this, new SettingsPreferences(getApplicationContext()).getQuickLaunch().get());
        } else {
            // Push routing uses the new intent passed in here, not getIntent.
            handlePushIntent(getApplicationContext(), intent);
        }
    }

    /**
     * Any denied permission blocks the start, except phone state. A phone-state denial turns its
     * preference off so later checks leave it out of the list. For example, location granted and
     * phone state denied leaves granted true, and the chain continues with the saved quick-start
     * mode.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
                    new AppPreferences(getApplicationContext()).readPhoneStatePref().set(false);
                else granted = false;
            }
        }
        // Only request code 100, used by requestPermissionsList, resumes the chain; all results
        // are still reported to analytics below.
        switch (requestCode) {
            case 100: {
                if (granted)
                    onPermissionsGranted(quickStartPending);
            }
        }
        AnalyticsHelper.sendPermissionResult(permissions, grantResults);
    }

    /**
     * Refreshes settings and state on every return to the screen. After the quick-launch check,
     * the after-ride, rate, renew and referral dialogs and background uploads run only when no
     * quick launch is pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.verbose("Main", "onResume");
        Context context = getApplicationContext();
        // Passes a 24-hour interval to the config refresh.
        AppSettings.updateConfigs(context, RideDuration.ofHours(24), false);

        BoolPref recordVideoPref = new SettingsPreferences(context).getRecordVideo();
        // A recording setting left on with no camera is switched off, and the user is told why.
        if (recordVideoPref.get() && !RecorderUtils.hasCamera(this)) {
            recordVideoPref.set(false);
            AppUtils.showNoCameraDialog(MainActivity.this);
        }

        // Refreshes the UI only once the views exist, and skips the first resume after
        // onViewsReady, which has just refreshed it.
        if (viewsReady)
            if (skipResumeUpdate)
                updateUi();
            else
                skipResumeUpdate = true;
        // Without a last known location, coordinates 0, 0 are passed to the country check, along
        // with a 30-minute interval.
        Location location = AppUtils.getLastKnownLocation(context);
        CountryUtils.checkCountry(context,
                location != null ? location.getLatitude() : 0, location != null ? location.getLongitude() : 0,
                RideDuration.ofMinutes(30),
                "Главная");
        // The update job is scheduled on the first resume only; the flag then stays true.
        BoolPref startupDonePref = new AppPreferences(context).startupDonePref();
        if (!startupDonePref.get()) {
            scheduleUpdateJob();
            startupDonePref.set(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(AppUtils.getColorCompat(context, R.color.radarStatusBar));

        // Back from location settings: if GPS is now on, the normal chain reruns under the lock.
        // If it is still off, the next start tap shows the dialog again.
        synchronized (lock) {
            if (waitingForGpsSettings) {
                final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    checkPermissionsAndStart(false);
            }
        }

        SdkBootstrap.initSdk(context);

        // A pending quick launch skips every dialog below so nothing covers the ride start.
        if (!startQuickLaunch()) {
            if (ServiceLocator2.getSpeech().isRenewDue(context))
                new RenewDialogViews().show(getSupportFragmentManager(), "RenewDialog");
            AfterRideDialog dialog = new AfterRideDialog();
            RideReport report = ServiceLocator2.getRideStatistics().getReport();
            if (report != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("rideReport", report);
                dialog.setArguments(bundle);
            }
            // A valid report shows the after-ride dialog. An invalid but non-null report shows it
            // only when the intent asks with "showEndRideStatistic"; otherwise the rate dialog may
            // appear. A null report shows neither.
            if (RideReportValidator.isValid(report))
                dialog.show(getSupportFragmentManager(), "AfterRideDialog");
            else if (report != null) {
                if (getIntent().getBooleanExtra("showEndRideStatistic", false)) {
                    dialog.show(getSupportFragmentManager(), "AfterRideDialog");
                } else {
                    showRateDialogIfDue(context);
                }
            }
            // The stored report is cleared after this decision, so each report is considered on
            // one resume only; the dialog holds its own copy in its arguments bundle.
            ServiceLocator2.getRideStatistics().cleanReport();

            // Runs the referral refresh, which is gated by its own two-hour rule, and then sends
            // first-ride data.
            checkReferralStatus(context);
            LocationTracker2.sendFirstRide(context);

            // Insurance sync runs only inside the monitored region and while automatic statistics
            // are off, with a flag derived from whether the related package is installed.
            if (AppUtils.isInMonitoredRegion(context) &&
                    !new AppPreferences(context).autoStatisticsPref().get())
                AppUtils.syncInsurance(context, !AppUtils.isCascoInstalled(context));

            // Uploads recorded tracks, labelled with this screen.
            TrackRecorder.uploadTracks(context, "Стартовый экран");
        }
    }

    /**
     * Receives the Play licence check results. Each method ignores results that arrive after the
     * activity began finishing; only allow and one dontAllow reason change the stored licence
     * flag.
     */
    class LicenseCallback implements LicenseCheckerCallback {
        private LicenseCallback() {
        }

        @Override
        public void allow(int reason) {
            // A successful check stores the flag that isProPurchased reads, so the next start tap
            // goes through.
            if (!isFinishing()) {
                LicenseUtils.setLicensed(getApplicationContext(), true);
            }
        }

        @Override
        public void applicationError(int errorCode) {
            if (!isFinishing()) {
                AppLogger.logError("ProLicense", "Application error " + errorCode);
            }
        }

        @Override
        public void dontAllow(int reason) {
            // Only reason code 561 clears the stored licence and shows the dialog. Other denial
            // reasons leave the stored state unchanged. The dialog is built through runOnUiThread
            // because the callback is not assumed to run on the UI thread.
            if (!isFinishing() && reason == 561) {
                LicenseUtils.setLicensed(getApplicationContext(), false);
                AppLogger.logError("Main", "Проверка показала, что нет лицензии");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Offers support, the store page of the free package, or closing.
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(R.string.start_dialog_noProLicenseTitle)
                                .setMessage(R.string.start_dialog_noProLicenseMessage)
                                .setPositiveButton(R.string.dialog_support, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SupportHelper.openSupport(MainActivity.this);
                                    }
                                })
                                .setNegativeButton(R.string.start_dialog_noProLicenseMessageFreeButton, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The trailing arguments are the tracking labels attached
                                        // to the store link.
                                        AppUtils.openAppInStore(MainActivity.this, "com.smartdriver.antiradar", "smart_driver_pro", "main",
                                                "no_purchase");
                                    }
                                })
                                .setNeutralButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                });
            }
        }
    }
}
