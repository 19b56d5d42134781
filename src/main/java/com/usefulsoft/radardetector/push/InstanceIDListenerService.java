/*
 * Reacts to a changed Firebase instance token. It resets the stored push preferences while keeping
 * the Helpshift permission flag, and starts RegistrationIntentService so every sender is
 * registered again. It then fetches the new FCM token, reports it as an analytics event and
 * uploads it to the app's server. sendTokenToServer is public and static, so other callers can
 * upload a token through the same path.
 */
package main.java.com.usefulsoft.radardetector.push;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.server.user.User;

import app.analytics.AnalyticsClient;
import app.analytics.AnalyticsIds;
import app.analytics.AppLogger;
import app.analytics.EventBuilder;
import app.analytics.PushPreferences;

public class InstanceIDListenerService extends FirebaseInstanceIdService
{
    /**
     * Casts the context to DetectorApplication, so callers must pass the application context.
     * Without the app's analytics tracker, no client id can be derived, and the upload is skipped
     * with an error log.
     */
    public static void sendTokenToServer(Context context, String token)
    {
        Tracker tracker = ((DetectorApplication)context).getTracker(DetectorApplication.TrackerType.APP_TRACKER);
        if (tracker == null)
        {
            AppLogger.logError("InstanceIDListenerService", "Empty GA tracker");
        }
        else
        {
            String userId = AnalyticsIds.getClientId(tracker);
            String deviceId = User.getDeviceId(context);
            User.updatePushToken(context, userId, deviceId, token);
        }
    }

    private void reportToken(Context context, String token)
    {
        // Records the raw token as an analytics event before the server upload.
        EventBuilder event = new EventBuilder()
                .set("FCM Token", token);
        AnalyticsClient.getInstance().send(event);

        sendTokenToServer(context, token);
    }

    @Override
    public void onTokenRefresh()
    {
        AppLogger.info("InstanceIDListenerService", "Update all push tokens");

        Context context = getApplicationContext();
        PushPreferences pushPreferences = new PushPreferences(context);

        // keep this flag across the reset of all push preferences
        boolean tokensRequestedValue = pushPreferences.getHelpshiftCanRequestToken().get();
        // The saved value is written back straight after clear, so only the Helpshift can-request
        // flag survives. The requested flag RegistrationIntentService checks is not restored.
        pushPreferences.clear();
        pushPreferences.getHelpshiftCanRequestToken().put(tokensRequestedValue);

        AppLogger.debug("InstanceIDListenerService", "Intent RegistrationIntentService from onTokenRefresh");
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // The service runs on its own worker thread, so registration proceeds independently of the
        // token reporting below.
        startService(intent);

        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        String refreshedToken = firebaseInstanceId.getToken();
        AppLogger.debug("InstanceIDListenerService", "Refreshed token: " + refreshedToken);
        reportToken(context, refreshedToken);
    }
}
