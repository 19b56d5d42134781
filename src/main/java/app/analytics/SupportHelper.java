package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.helpshift.Core;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;

import java.util.HashMap;
import java.util.Map;

import main.java.com.usefulsoft.radardetector.push.PushListenerService;
import main.java.com.usefulsoft.radardetector.push.RegistrationIntentService;

/**
 * The screens' entry to user support (Helpshift): each screen opens a support conversation tagged
 * with the reason it was opened for, so the request reaches support with that context.
 */
public class SupportHelper {

    private static final String TAG = "SupportHelper";

    /** Opens a support conversation tagged with the reason, with the given extra metadata. */
    private static void openConversation(Activity activity, String tag, Map<String, Object> values) {
        AppLogger.info(TAG, "Open support: " + tag);
        Metadata metadata = new Metadata(values, new String[]{tag});
        Support.showConversation(activity, new ApiConfig.Builder().setCustomMetadata(metadata).build());
    }

    private static void openConversation(Activity activity, String tag) {
        openConversation(activity, tag, new HashMap<String, Object>());
    }

    /** Starts the service that registers the push tokens of every push sender. */
    public static void startRegistrationService(Context context) {
        context.startService(new Intent(context, RegistrationIntentService.class));
    }

    /** Hands the FCM token in {@code senderInfo.name} to Helpshift, for its support replies. */
    public static void registerPushToken(Context context, Application application, PushSenderInfo senderInfo) {
        Core.registerDeviceToken(context, senderInfo.name);
    }

    /** Shows a Helpshift push (a support reply) as Helpshift's own notification. */
    public static void handlePushMessage(Context context, PushListenerService service, Map<String, String> data) {
        Core.handlePush(context, data);
    }

    /** From the "no licence" dialog of the main screen. */
    public static void openSupport(Activity activity) {
        openConversation(activity, "no_license");
    }

    /** From the ride notification's support action; reason says what the notification reported. */
    public static void openWorkNotificationSupport(Activity activity, String reason) {
        Map<String, Object> values = new HashMap<>();
        values.put("reason", reason);
        openConversation(activity, "work_notification", values);
    }

    /** From the MIUI background/permission dialogs of the main screen. */
    public static void openXiaomiSettingsSupport(Activity activity) {
        openConversation(activity, "xiaomi_settings");
    }

    /** From the settings screen (row and menu). */
    public static void openSettingsSupport(Activity activity) {
        openConversation(activity, "settings");
    }

    /** From the "recording did not start" dialog. */
    public static void openRecordingNotStartedSupport(Activity activity) {
        openConversation(activity, "recording_not_started");
    }

    /** From the "no camera" dialog. */
    public static void openNoCameraSupport(Activity activity) {
        openConversation(activity, "no_camera");
    }

    /** From the "premium activated" dialog when more than one purchase is held. */
    public static void openOldSubscriptionSupport(Activity activity) {
        openConversation(activity, "old_subscription");
    }

    /** From the renewal dialog. */
    public static void openRenewalDialogSupport(Activity activity) {
        openConversation(activity, "renewal");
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
        openConversation(activity, "promo_code", values);
    }
}
