/*
 * Fetches a push token for every configured sender on the IntentService worker thread. Each token
 * is written into its PushSenderInfo and logged. For the sender matching the configured FCM id,
 * the info is handed to SupportHelper on the main thread, and a preference flag is then set so
 * later runs skip it. Both flags must allow it: the can-request flag set and the requested flag
 * unset. An IOException for one sender is logged, and the loop moves on to the next.
 */
package main.java.com.usefulsoft.radardetector.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

import common.InstanceIdClient;
import app.analytics.AppLogger;
import app.analytics.PushPreferences;
import app.analytics.PushSenderInfo;
import app.analytics.PushSenders;
import app.analytics.SupportHelper;

public class RegistrationIntentService extends IntentService
{
    public RegistrationIntentService()
    {
        // Names the worker thread that runs onHandleIntent.
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        List<PushSenderInfo> senderInfos = PushSenders.getSenders();

        InstanceIdClient instanceID = InstanceIdClient.getInstance(this);
        for (final PushSenderInfo senderInfo : senderInfos)
        {
            final Context context = getApplicationContext();
            try
            {
                String token = instanceID.getToken(senderInfo.senderId, senderInfo.type, senderInfo.extras);
                // Writes the token into the info object's name field; that object is what
                // SupportHelper.registerPushToken receives.
                senderInfo.name = token;
                AppLogger.info("RegIntentService", "Token = " + token);

                final PushPreferences pushPreferences = new PushPreferences(context);

                if ("YOUR_FCM_SENDER_ID".equals(senderInfo.senderId))
                {
                    // Registration needs permission and no earlier request. onTokenRefresh
                    // restores only the permission flag after clearing preferences, which allows a
                    // new registration.
                    boolean helpshiftReady = pushPreferences.getHelpshiftCanRequestToken().get() &&
                            !pushPreferences.getHelpshiftTokenRequested().get();

                    if (helpshiftReady)
                    {
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The requested flag is set only after registerPushToken has run
                                // on the main thread.
                                SupportHelper.registerPushToken(context, getApplication(), senderInfo);
                                pushPreferences.getHelpshiftTokenRequested().put(true);
                                AppLogger.info("RegIntentService", "Send to Helpshift");
                            }
                        });
                    }
                    else
                    {
                        AppLogger.debug("RegIntentService", "Already sent to Helpshift");
                    }
                }
            }
            catch (IOException e)
            {
                // Only the exception message is logged. This sender gets no token on this run, and
                // nothing retries it.
                AppLogger.debug("RegIntentService", "Get token exception: " + e.getMessage());
            }
        }
    }
}
