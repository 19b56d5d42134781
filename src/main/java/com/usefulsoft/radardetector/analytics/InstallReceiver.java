/*
 * Saves the install referrer from the broadcast, then, on a background thread, turns its utm_* and
 * code parameters into one analytics event and activates any promo code it carries. onReceive
 * stores a referrer only when none is stored yet, it contains "utm_" and it lacks the app link
 * host. trackInstallReferrer reads that stored referrer back and sends the event at most once,
 * guarded by the installReferrerLogged flag. addReferrerParam hands the "code" value to
 * activatePromoCode, which calls User.activate only when no code was activated before. Every
 * non-null intent is also passed on to Branch's and Google's own install receivers.
 */
package main.java.com.usefulsoft.radardetector.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;

import io.branch.referral.InstallListener;

import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;
import main.java.com.usefulsoft.radardetector.server.user.User;

import app.analytics.AnalyticsClient;
import app.analytics.AnalyticsHelper;
import app.analytics.AnalyticsIds;
import app.analytics.AppLogger;
import app.analytics.AppPreferences;
import app.analytics.EventBuilder;
import app.analytics.ReferralPrefs;
import app.analytics.RideStatisticsPrefs;
import app.analytics.StringPreference;
import app.analytics.StringUtils2;
import app.analytics.UserStatusResponse;

public class InstallReceiver extends BroadcastReceiver {
    private static String getAppLinkHost() {
        return "promo-links.example";
    }

    /**
     * Public and static, so it may run from anywhere; because promo activation goes over the
     * network it must stay off the main thread. It does nothing unless a non-blank referrer is
     * stored and the logged flag is still false.
     */
    public static void trackInstallReferrer(Context context) {
        AppPreferences appPreferences = new AppPreferences(context);
        String referrer = appPreferences.installReferrer().get();
        if (!appPreferences.installReferrerLogged().get() && !StringUtils2.isBlank(referrer)) {

            EventBuilder event = new EventBuilder();

            addReferrerParam(context, event, referrer, "utm_source");
            addReferrerParam(context, event, referrer, "utm_medium");
            addReferrerParam(context, event, referrer, "utm_content");
            addReferrerParam(context, event, referrer, "utm_campaign");
            // Besides adding "code" to the event, this call triggers promo activation inside
            // addReferrerParam.
            addReferrerParam(context, event, referrer, "code");

            AnalyticsClient.getInstance().send(event);
            // The flag is set only after send returns, so an exception before this line leaves it
            // false and a later call sends again.
            appPreferences.installReferrerLogged().set(true);
            Log.v("InstallReceiver", "Log referer to Amplitude: " + referrer);
        }
    }

    /**
     * Needs a non-blank code and no previously stored activated code. A missing GA tracker only
     * logs and stores nothing.
     */
    private static void activatePromoCode(Context context, String promoCode) {
        ReferralPrefs referralPrefs = new ReferralPrefs(context);
        StringPreference promoPref = referralPrefs.getActivatedCode();
        if (!StringUtils2.isBlank(promoCode) && StringUtils2.isBlank(promoPref.get())) {
            DetectorApplication detectorApplication = (DetectorApplication) context.getApplicationContext();
            Tracker tracker = detectorApplication.getTracker(DetectorApplication.TrackerType.APP_TRACKER);
            if (tracker == null) {
                AppLogger.logError("InstallReceiver", "Empty GA tracker");
            } else {
                String clientId = AnalyticsIds.getClientId(tracker);
                String deviceId = User.getDeviceId(context);
                RideStatisticsPrefs rideStatPrefs = new RideStatisticsPrefs(context);
                long ridesCount = rideStatPrefs.getDurationInMinutes().get();
                // Any stored ride minutes above zero count as having ridden without registration.
                boolean ridesWithoutRegistration = ridesCount > 0;
                UserStatusResponse activation = User.activate(context, clientId, deviceId, promoCode, GenerationFix.Activation.PromoCode, ridesWithoutRegistration, "При установке");
                // Success means a non-null response with error code 0. Only then are the flag and
                // code stored, and the non-blank stored code blocks any further activation.
                if (activation != null && activation.getErrorCode() == 0) {
                    referralPrefs.promoCodeActivated().set(true);
                    promoPref.set(promoCode);
                    AnalyticsHelper.logReferralAutoActivation(promoCode, "InstallReceiver");
                }
            }
        }
    }

    /**
     * Copies the value after the first "name=" found anywhere in the string, up to the next "&" or
     * the end, with no URL decoding. Example: referrer "utm_source=a&code=X1" with name "code"
     * finds "code=" at 13, so start is 18, no "&" follows, end is 20, and the value is "X1".
     */
    private static void addReferrerParam(Context context, EventBuilder event, String referrer, String name) {
        String param = name + "=";
        if (referrer.contains(param)) {
            int paramStart = referrer.indexOf(param) + param.length();
            int paramEnd = referrer.indexOf("&", paramStart);
            if (paramEnd == -1) {
                paramEnd = referrer.length();
            }
            String value = referrer.substring(paramStart, paramEnd);
            event.put(name, value);
            if ("code".equals(name)) {
                activatePromoCode(context, value);
            }
            Log.v("InstallReceiver", "Log " + name + "=" + value + " to Amplitude");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            AppPreferences appPreferences = new AppPreferences(context);
            // Only the first referrer is ever stored; later broadcasts neither overwrite it nor
            // start tracking again.
            if (StringUtils2.isBlank(appPreferences.installReferrer().get())) {
                String referrer = intent.getStringExtra("referrer");

                AppLogger.debug("InstallReceiver", "onReceive, referrer = " + referrer);

                // A rejected referrer is not stored, but the intent is still passed to the
                // receivers below.
                if (!StringUtils2.isBlank(referrer)
                        && referrer.contains("utm_")
                        && !referrer.contains(getAppLinkHost())) {
                    appPreferences.installReferrer().set(referrer);
                    // A code in the referrer is activated over the network, which Android forbids
                    // on the main thread that runs onReceive.
                    final Context appContext = context.getApplicationContext();
                    new Thread(new Runnable() {
                        @Override
                        public void run() { trackInstallReferrer(appContext); }
                    }).start();
                }
            }

            // This forwarding runs whether or not the referrer was stored here.
            InstallListener branchReceiver = new InstallListener();
            branchReceiver.onReceive(context, intent);

            com.google.ads.conversiontracking.InstallReceiver gaReceiver = new com.google.ads.conversiontracking.InstallReceiver();
            gaReceiver.onReceive(context, intent);
        }
    }
}
