package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.helpshift.Core;
import com.smartdriver.antiradar.pro.R;

import java.util.HashMap;
import java.util.Map;

import main.java.com.usefulsoft.radardetector.push.PushListenerService;
import main.java.com.usefulsoft.radardetector.push.RegistrationIntentService;

/**
 * The screens' entry to user support, the app's support layer (SdkBootstrap sets it up): each
 * screen opens the support screen for a reason, which goes to the log with its values.
 */
public class SupportHelper {

    private static final String TAG = "SupportHelper";

    /** Opens the support screen for the reason, logged with the given values. */
    private static void openSupportScreen(Activity activity, String tag, Map<String, Object> values) {
        AppLogger.info(TAG, "Open support: " + tag + " " + values);
        activity.startActivity(new Intent(activity, SupportActivity.class));
    }

    private static void openSupportScreen(Activity activity, String tag) {
        openSupportScreen(activity, tag, new HashMap<String, Object>());
    }

    /** Starts the service that registers the push tokens of every push sender. */
    public static void startRegistrationService(Context context) {
        context.startService(new Intent(context, RegistrationIntentService.class));
    }

    /** Hands the FCM token in {@code senderInfo.name} to Helpshift, for its support replies. */
    public static void registerPushToken(Context context, Application application, PushSenderInfo senderInfo) {
        Core.registerDeviceToken(context, senderInfo.name);
    }

    /**
     * Hands a support push (a reply of support) to the support layer: it counts the pushes of the
     * issue and shows the reply as its notification, tagged with the issue.
     */
    public static void handlePushMessage(Context context, PushListenerService service, Map<String, String> data) {
        SdkBootstrap.initSdk(context);
        PlatformBridge bridge = ContextHolder.getPlatform().bridge;
        String issueId = data.get("issue_id");
        String title = context.getString(R.string.dialog_support);
        PushNotificationInfo last = bridge.getSettingsRepository().getPushNotification(issueId);
        bridge.getSettingsRepository().setPushNotification(issueId,
                new PushNotificationInfo(last == null ? 1 : last.count + 1, title));
        bridge.showNotification(null, title, R.drawable.ic_notification, data.get("alert"), issueId);
    }

    /** From the "no licence" dialog of the main screen. */
    public static void openSupport(Activity activity) {
        openSupportScreen(activity, "no_license");
    }

    /** From the ride notification's support action; reason says what the notification reported. */
    public static void openWorkNotificationSupport(Activity activity, String reason) {
        Map<String, Object> values = new HashMap<>();
        values.put("reason", reason);
        openSupportScreen(activity, "work_notification", values);
    }

    /** From the MIUI background/permission dialogs of the main screen. */
    public static void openXiaomiSettingsSupport(Activity activity) {
        openSupportScreen(activity, "xiaomi_settings");
    }

    /** From the settings screen (row and menu). */
    public static void openSettingsSupport(Activity activity) {
        openSupportScreen(activity, "settings");
    }

    /** From the "recording did not start" dialog. */
    public static void openRecordingNotStartedSupport(Activity activity) {
        openSupportScreen(activity, "recording_not_started");
    }

    /** From the "no camera" dialog. */
    public static void openNoCameraSupport(Activity activity) {
        openSupportScreen(activity, "no_camera");
    }

    /** From the "premium activated" dialog when more than one purchase is held. */
    public static void openOldSubscriptionSupport(Activity activity) {
        openSupportScreen(activity, "old_subscription");
    }

    /** From the renewal dialog. */
    public static void openRenewalDialogSupport(Activity activity) {
        openSupportScreen(activity, "renewal");
    }

    /**
     * From the error dialog of the promo code screen, with the server's answer and the message
     * shown to the user.
     */
    public static void openPromoCodeInputSupport(Activity activity, UserStatusResponse response, String shownMessage) {
        Map<String, Object> values = new HashMap<>();
        values.put("errorCode", String.valueOf(response.getErrorCode()));
        values.put("errorMessage", String.valueOf(response.getErrorMessage()));
        values.put("shownMessage", shownMessage);
        openSupportScreen(activity, "promo_code", values);
    }
}
