/*
 * Client-side calls to the users backend. Each public request method first checks its ids locally,
 * then makes sure the user is registered through checkInit, which calls init only when no promo
 * code is stored. It then builds a request signed with a CRC32 token over its own JSON and runs it
 * synchronously through UserApi.API, saving results in preferences. A failed network call or a
 * non-2xx reply gives null. A blank input gives either an error-coded response or null, depending
 * on the method. Because execute() blocks, callers need a background thread.
 */
package main.java.com.usefulsoft.radardetector.server.user;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.smartdriver.antiradar.pro.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;

import app.analytics.AnalyticsClient;
import app.analytics.AnalyticsHelper;
import app.analytics.AppLogger;
import app.analytics.AppPreferences;
import app.analytics.Clock;
import app.analytics.DeviceInfo;
import app.analytics.EventBuilder;
import app.LicenseHelper;
import app.analytics.PromoCodeResponse;
import app.analytics.PushSettingsRequest;
import app.analytics.PushTokenRequest;
import app.analytics.ReferralPrefs;
import app.analytics.RegistrationRequest;
import app.analytics.RideStatisticsPrefs;
import app.analytics.RideStatusRequest;
import app.analytics.AppSessionRequest;
import app.analytics.UserStatusResponse;
import app.analytics.ErrorResponse;
import app.analytics.SessionRequest;
import app.analytics.StringPreference;
import app.analytics.StringUtils2;
import app.analytics.VariationUtils;

import retrofit2.Response;

public class User {

    private static final String TAG = "User";

    /**
     * Checks user id, device id and promo code in that order, reporting the first blank one as
     * error code 2, 3 or 150, the last with a localized message. Otherwise it ensures registration
     * and posts a referral-activate request. Returns null when init or the request cannot
     * complete, init's error when init was refused, or else the server body, whose status is then
     * saved by onStatusUpdate.
     */
    public static UserStatusResponse activate(Context context, String userId, String deviceId,
                                              String promoCode, GenerationFix.Activation receiver, boolean driverRide, String distance) {

        UserStatusResponse result = new UserStatusResponse();

        if (StringUtils2.isBlank(userId)) {
            AppLogger.logError(TAG, "Empty user id");
            result.setErrorCode(2L);
        } else if (StringUtils2.isBlank(deviceId)) {
            AppLogger.logError(TAG, "Empty device id");
            result.setErrorCode(3L);
        } else if (StringUtils2.isBlank(promoCode)) {
            AppLogger.logError(TAG, "Empty promo code id");
            result.setErrorCode(150L);
            result.setErrorMessage(context.getString(R.string.userInitError));
        } else {
            // Runs init only if no promo code is stored yet; if init answers with a non-zero code,
            // that refusal is passed on with its code and message.
            PromoCodeResponse initResponse = checkInit(context, userId, deviceId);

            if (initResponse == null) {
                result = null;
            } else if (initResponse.getErrorCode() != 0) {
                // init's code and message are copied into a new status response, so the caller
                // sees the same error as from init.
                result = new UserStatusResponse().setErrorCode(initResponse.getErrorCode()).setErrorMessage(initResponse.getErrorMessage());
            } else {
                GenerationFix.PurchaseType pt = getPurchaseType(context);

                try {
                    // token is set to an empty string before serializing, so the JSON hashed on
                    // the next line never includes a token value; getToken then signs that JSON.
                    RideStatusRequest request = new RideStatusRequest()
                            .setUserId(userId)
                            .setUserPurchase(pt.name())
                            .setDeviceId(deviceId)
                            .setDeviceOs(GenerationFix.OSType.Android.name())
                            .setAppVersion(2115947L)
                            .setInvitePromoCode(promoCode)
                            .setStatus(receiver.name())
                            .setHaveRide(driverRide)
                            .setToken("")
                            .setTimeZone(getTimeZone());
                    request.setToken(getToken(UserApi.getGson().toJson(request)));
                    // execute() runs the call synchronously on the calling thread; a network
                    // IOException ends in the catch below.
                    Response<UserStatusResponse> response = UserApi.API.activate(request).execute();

                    if (response.isSuccessful()) {
                        result = response.body();

                        Long errorCode = result.getErrorCode();
                        // Only a zero error code triggers the activation-completed analytics
                        // event; either way the body goes to onStatusUpdate, which itself ignores
                        // non-zero codes.
                        if (errorCode != 0) {
                            AppLogger.info(TAG, String.format(Locale.ENGLISH, "Activate error %d: %s", errorCode, result.getErrorMessage()));
                        } else {
                            AnalyticsHelper.sendActivationCompleted(userId, deviceId, promoCode, receiver, driverRide, distance, context);
                        }

                        onStatusUpdate(context, result);
                    } else {
                        AppLogger.verbose(TAG, "response is failed");
                        result = null;
                    }
                } catch (IOException e) {
                    AppLogger.info(TAG, "Request failed: " + e.getMessage());
                    // A network failure is reported only through the log and the null result.
                    result = null;
                }
            }
        }
        return result;
    }

    // A stored promo code means the user has already been registered by init.
    private static PromoCodeResponse checkInit(Context context, String userId, String deviceId) {
        // A non-blank stored promo code gives a synthetic success with error code 0, so callers go
        // straight to their own request without calling init.
        ReferralPrefs prefs = new ReferralPrefs(context);
        return !StringUtils2.isBlank(prefs.getPromoCode().getValue())
                ? new PromoCodeResponse().setErrorCode(0L)
                : init(context, userId, deviceId);
    }

    /**
     * Unlike activate, a blank id or a zero datetime is only logged and yields null rather than an
     * error-coded response. Each missing value is logged on its own before the combined check.
     */
    public static ErrorResponse firstRide(Context context, String userId, String deviceId, long datetime) {

        ErrorResponse result = null;

        if (StringUtils2.isBlank(userId)) {
            AppLogger.logError(TAG, "Empty user id");
        }
        if (StringUtils2.isBlank(deviceId)) {
            AppLogger.logError(TAG, "Empty device id");
        }

        if (datetime == 0) {
            AppLogger.logError(TAG, "Empty dateTime");
        }

        if (!StringUtils2.isBlank(userId) && !StringUtils2.isBlank(deviceId) && datetime != 0) {
            PromoCodeResponse initResponse = checkInit(context, userId, deviceId);

            if (initResponse == null) {
                result = null;
            } else if (initResponse.getErrorCode() != 0) {
                result = new ErrorResponse().setErrorCode(initResponse.getErrorCode()).setErrorMessage(initResponse.getErrorMessage());
            } else {
                try {
                    SessionRequest request = new SessionRequest()
                            .setUserId(userId)
                            .setDeviceId(deviceId)
                            .setDeviceOs(GenerationFix.OSType.Android.name())
                            .setAppVersion(2115947L)
                            .setDatetime(datetime)
                            .setToken("")
                            .setTimeZone(getTimeZone());
                    request.setToken(getToken(UserApi.getGson().toJson(request)));
                    Response<ErrorResponse> response = UserApi.API.firstRide(request).execute();

                    if (response.isSuccessful()) {
                        AppPreferences preferences = new AppPreferences(context);
                        // firstRideSent is set on any 2xx reply, before the body is read, so it is
                        // set even when the body carries a non-zero error code.
                        preferences.getFirstRideSent().setValue(true);

                        result = response.body();
                    } else {
                        AppLogger.verbose(TAG, "response is failed");
                        result = null;
                    }
                } catch (IOException e) {
                    AppLogger.info(TAG, "Request failed: " + e.getMessage());
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * Hashes the platform device id plus a fixed salt with sha1Digest; if the digest algorithm or
     * the encoding is unavailable, it returns the literal "undefined" instead.
     */
    public static String getDeviceId(Context context) {
        String result;
        try {
            result = LicenseHelper.sha1Digest.hash(DeviceInfo.getDeviceId(context) + "DEVICE_ID_SALT");
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            AppLogger.error(TAG, "UnsupportedEncodingException", e);
            result = "undefined";
        }
        AppLogger.verbose(TAG, "Device id = " + result);
        return result;
    }

    /**
     * Ignores the context and always returns Pro, so every request built in this class sends the
     * purchase type name "Pro".
     */
    private static GenerationFix.PurchaseType getPurchaseType(Context context) {
        return GenerationFix.PurchaseType.Pro;
    }

    /**
     * Returns the default zone's current UTC offset in seconds, including any daylight saving in
     * force now. For example, UTC+3 gives 10800000 ms / 1000 = 10800, and UTC-5 gives -18000.
     */
    private static long getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        long offset = timeZone.getOffset(Clock.now().getMillis());
        return offset / 1000;
    }

    // Request signature: CRC32 of the URL-encoded JSON plus a salt, as 8 upper-case hex digits.
    private static String getToken(String deviceId) {
        String result = "";

        try {
            String token = URLEncoder.encode(deviceId, "UTF-8").replaceAll("\\+", "%20").replaceAll("%5Cu00", "%") + "REQUEST_TOKEN_SALT";

            byte[] tokenBytes = token.getBytes("UTF-8");

            CRC32 service = new CRC32();
            service.update(tokenBytes, 0, tokenBytes.length);

            result = Long.toHexString(service.getValue());

            // Long.toHexString drops leading zeros, so the value is left-padded to eight digits:
            // 0x1A2B3C gives "1a2b3c", then "001a2b3c", then "001A2B3C" after upper-casing.
            while (result.length() < 8) {
                result = "0" + result;
            }

            result = result.toUpperCase(Locale.ENGLISH);
        } catch (UnsupportedEncodingException e) {
            AppLogger.error(TAG, "get token failed", e);
            // On failure the token is this error text rather than eight hex digits, and callers
            // still send the request with it.
            result = "get token failed:" + e.getMessage();
        }

        return result;
    }

    /**
     * Registers the user. A blank id gives error code 2 or 3 without a request. Otherwise it posts
     * device, locale, push-token and time-zone details to init. On a zero code it stores the
     * returned promo code, which makes later checkInit calls skip registration. Returns null on a
     * failed or non-2xx request, otherwise the server body including any error code.
     */
    public static PromoCodeResponse init(Context context, String userId, String deviceId) {
        PromoCodeResponse result = new PromoCodeResponse();

        if (StringUtils2.isBlank(userId)) {
            AppLogger.logError(TAG, "Empty user id");
            result.setErrorCode(2L);
        } else if (StringUtils2.isBlank(deviceId)) {
            AppLogger.logError(TAG, "Empty device id");
            result.setErrorCode(3L);
        } else {
            // lang holds the country code lower-cased, e.g. "US" becomes "us", and is sent as
            // userCountry; language is the three-letter ISO code such as "eng".
            String lang = context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
            GenerationFix.PurchaseType pt = getPurchaseType(context);
            String language = context.getResources().getConfiguration().locale.getISO3Language();
            // A missing push token is sent as an empty string.
            String pushToken = FirebaseInstanceId.getInstance().getToken();

            RegistrationRequest registrationRequest = new RegistrationRequest()
                    .setUserId(userId)
                    .setUserCountry(lang)
                    .setUserLanguage(language)
                    .setUserPurchase(pt.name())
                    .setDeviceId(deviceId)
                    .setDeviceModel(Build.MODEL)
                    .setDeviceManufacturer(Build.MANUFACTURER)
                    .setDeviceOs(GenerationFix.OSType.Android.name())
                    .setDeviceOsVersion((long) Build.VERSION.SDK_INT)
                    .setDeviceTablet(context.getResources().getBoolean(R.bool.isTablet))
                    .setAppVersion(2115947L)
                    .setPushToken(pushToken != null ? pushToken : "")
                    .setToken("")
                    .setTimeZone(getTimeZone());

            String json = UserApi.getGson().toJson(registrationRequest);
            AppLogger.info(TAG, "json = " + json);
            // The token covers the JSON as serialized here; the app variation added below is set
            // afterwards and is not part of the hashed text.
            registrationRequest.setToken(getToken(json));

            try {
                // Only a real test variation is reported, as "1.7.0_" plus its name; Default and
                // OutOfTest are left out, and InvalidParameterException means no variation
                // applies.
                VariationUtils.Variation currentVariation = VariationUtils.getVariation(context);
                if (currentVariation != VariationUtils.Variation.Default && currentVariation != VariationUtils.Variation.OutOfTest) {
                    registrationRequest = registrationRequest.setAppVariation("1.7.0_" + currentVariation.name());
                }
            } catch (InvalidParameterException e) {
                AppLogger.verbose(TAG, "No AB test to put in user init request");
            }

            try {
                Response<PromoCodeResponse> response = UserApi.API.init(registrationRequest).execute();

                if (response.isSuccessful()) {
                    result = response.body();

                    // A non-zero code returns early, so no promo code is stored and the next call
                    // through checkInit will run init again.
                    if (result.getErrorCode() != 0) {
                        AppLogger.info(TAG, String.format(Locale.ENGLISH, "Init error %1$d: %2$s", result.getErrorCode(), result.getErrorMessage()));
                        return result;
                    }

                    if (result.getErrorCode() == 0) {
                        String promoCode = result.getPromoCode();

                        ReferralPrefs prefs = new ReferralPrefs(context);
                        // Storing the promo code is what marks the user as registered for
                        // checkInit.
                        prefs.getPromoCode().setValue(promoCode);

                        AnalyticsClient.getInstance().send(new EventBuilder().addParam("Промокод", promoCode));

                        // logRides is decided only once, while still unset: true only if the
                        // stored ride duration is exactly 0 minutes, false otherwise.
                        if (prefs.getLogRides().getValue() == null) {
                            RideStatisticsPrefs prefsCommon = new RideStatisticsPrefs(context);
                            prefs.getLogRides().setValue(prefsCommon.getDurationInMinutes().getValue() == 0L);
                        }
                        AppLogger.verbose(TAG, "Init user with promo code " + promoCode + ", log rides = " + prefs.getLogRides().getValue());
                    }
                } else {
                    AppLogger.verbose(TAG, "response is failed");
                    result = null;
                }
            } catch (IOException e) {
                AppLogger.info(TAG, "Request failed: " + e.getMessage());
                result = null;
            }
        }
        return result;
    }

    /**
     * Saves a status response with a zero error code into referral preferences in one editor
     * chain, then sends invite and ride counts to analytics; a non-zero code changes nothing.
     * Numeric fields are unboxed, so a null premium end time, invites or rides would throw
     * NullPointerException.
     */
    private static void onStatusUpdate(Context context, UserStatusResponse response) {
        if (response.getErrorCode().intValue() == 0) {
            ReferralPrefs prefs = new ReferralPrefs(context);

            // The server gives the end time in seconds and it is stored in milliseconds, e.g. 1700
            // s becomes 1,700,000 ms.
            long premiumEndTime = response.getPremiumEndTime() * DateUtils.SECOND_IN_MILLIS;
            int invites = response.getInvites().intValue();
            int rides = response.getRides().intValue();
            // valueOf throws IllegalArgumentException for any sale string other than Empty, Medium
            // or Super, and NullPointerException for a null one.
            GenerationFix.Sale sale = GenerationFix.Sale.valueOf(response.getSale());

            // lastStatusUpdate records when this status was saved, using the device clock through
            // Clock.now().
            long updateTime = Clock.now().getMillis();

            // All six values are chained on one editor and committed by the single apply() call at
            // the end.
            prefs.newEditor()
                    .invitePromoCodeOption().put(response.getInvite())
                    .freePremiumEndTimeOption().put(premiumEndTime)
                    .invitesOption().put(invites)
                    .ridesOption().put(rides)
                    .saleOption().put(sale.ordinal())
                    .lastStatusUpdateOption().put(updateTime)
                    .apply();

            AnalyticsClient.getInstance().send(new EventBuilder()
                    .addParam("Ввели промокод", invites)
                    .addParam("Поехали", rides));

            AppLogger.verbose(TAG, "Update status");
        }
    }

    /**
     * Sends the locally stored insurance-enabled flag to the server. Blank ids are only logged and
     * give null, as in firstRide.
     */
    public static ErrorResponse setInsurance(Context context, String userId, String deviceId) {

        ErrorResponse result = null;

        if (StringUtils2.isBlank(userId)) {
            AppLogger.logError(TAG, "Empty user id");
        }
        if (StringUtils2.isBlank(deviceId)) {
            AppLogger.logError(TAG, "Empty device id");
        }

        if (!StringUtils2.isBlank(userId) && !StringUtils2.isBlank(deviceId)) {
            PromoCodeResponse initResponse = checkInit(context, userId, deviceId);

            if (initResponse == null) {
                result = null;
            } else if (initResponse.getErrorCode() != 0) {
                result = new ErrorResponse().setErrorCode(initResponse.getErrorCode()).setErrorMessage(initResponse.getErrorMessage());
            } else {
                try {
                    AppPreferences preferences = new AppPreferences(context);

                    PushSettingsRequest request = new PushSettingsRequest()
                            .setUserId(userId)
                            .setDeviceId(deviceId)
                            .setDeviceOs(GenerationFix.OSType.Android.name())
                            .setAppVersion(2115947L)
                            .setPushEnabled(preferences.insuranceEnabled().getValue())
                            .setToken("")
                            .setTimeZone(getTimeZone());
                    request.setToken(getToken(UserApi.getGson().toJson(request)));
                    Response<ErrorResponse> response = UserApi.API.setInsurance(request).execute();

                    if (response.isSuccessful()) {
                        // insuranceSynced is set before the body is read, so a 2xx reply with a
                        // non-zero error code still counts as synced.
                        preferences.insuranceSynced().setValue(true);
                        result = response.body();
                    } else {
                        AppLogger.verbose(TAG, "response is failed");
                        result = null;
                    }
                } catch (IOException e) {
                    AppLogger.info(TAG, "Request failed: " + e.getMessage());
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * Fetches the referral status for a promo code. A blank user id, device id or promo code gives
     * local error code 2, 3 or 153. Otherwise it sends the same locale and device details as init
     * and passes a successful body to onStatusUpdate. Returns null when init or the request fails.
     */
    public static UserStatusResponse status(Context context, String userId, String deviceId, String promoCode) {
        UserStatusResponse result = new UserStatusResponse();
        if (StringUtils2.isBlank(userId)) {
            AppLogger.logError(TAG, "Empty user id");
            result.setErrorCode(2L);
        } else if (StringUtils2.isBlank(deviceId)) {
            AppLogger.logError(TAG, "Empty device id");
            result.setErrorCode(3L);
        } else if (StringUtils2.isBlank(promoCode)) {
            AppLogger.logError(TAG, "Empty promo code id");
            result.setErrorCode(153L);
            result.setErrorMessage(context.getString(R.string.userInitError));
        } else {
            PromoCodeResponse initResponse = checkInit(context, userId, deviceId);

            if (initResponse == null) {
                result = null;
            } else if (initResponse.getErrorCode() != 0) {
                result = new UserStatusResponse().setErrorCode(initResponse.getErrorCode()).setErrorMessage(initResponse.getErrorMessage());
            } else {
                String lang = context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
                GenerationFix.PurchaseType pt = getPurchaseType(context);
                String language = context.getResources().getConfiguration().locale.getISO3Language();

                try {
                    AppSessionRequest request = new AppSessionRequest()
                            .setUserId(userId)
                            .setUserCountry(lang)
                            .setUserLanguage(language)
                            .setUserPurchase(pt.name())
                            .setDeviceId(deviceId)
                            .setDeviceModel(Build.MODEL)
                            .setDeviceManufacturer(Build.MANUFACTURER)
                            .setDeviceOs(GenerationFix.OSType.Android.name())
                            .setDeviceOsVersion((long) Build.VERSION.SDK_INT)
                            .setDeviceTablet(context.getResources().getBoolean(R.bool.isTablet))
                            .setAppVersion(2115947L)
                            .setPromoCode(promoCode)
                            .setToken("")
                            .setTimeZone(getTimeZone());
                    request.setToken(getToken(UserApi.getGson().toJson(request)));
                    Response<UserStatusResponse> response = UserApi.API.status(request).execute();

                    if (response.isSuccessful()) {
                        result = response.body();
                        onStatusUpdate(context, result);
                    } else {
                        AppLogger.verbose(TAG, "response is failed");
                        result = null;
                    }
                } catch (IOException e) {
                    AppLogger.info(TAG, "Request failed: " + e.getMessage());
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * A blank user id, device id or push token is each logged and makes the method return null
     * without a request.
     */
    public static ErrorResponse updatePushToken(Context context, String userId, String deviceId, String pushToken) {

        ErrorResponse result = null;

        if (StringUtils2.isBlank(userId)) {
            AppLogger.logError(TAG, "Empty user id");
        }
        if (StringUtils2.isBlank(deviceId)) {
            AppLogger.logError(TAG, "Empty device id");
        }

        if (StringUtils2.isBlank(pushToken)) {
            AppLogger.logError(TAG, "Empty push token");
        }

        if (!StringUtils2.isBlank(userId) && !StringUtils2.isBlank(deviceId) && !StringUtils2.isBlank(pushToken)) {

            AppPreferences preferences = new AppPreferences(context);
            StringPreference tokenOption = preferences.pushToken();
            // The token is saved before init and the request run, so after any failure it stays
            // stored; it is cleared to an empty string only after a 2xx reply.
            tokenOption.setValue(pushToken);

            PromoCodeResponse initResponse = checkInit(context, userId, deviceId);

            if (initResponse == null) {
                result = null;
            } else if (initResponse.getErrorCode() != 0) {
                result = new ErrorResponse().setErrorCode(initResponse.getErrorCode()).setErrorMessage(initResponse.getErrorMessage());
            } else {
                try {
                    PushTokenRequest request = new PushTokenRequest()
                            .setUserId(userId)
                            .setDeviceId(deviceId)
                            .setDeviceOs(GenerationFix.OSType.Android.name())
                            .setAppVersion(2115947L)
                            .setPushToken(pushToken)
                            .setToken("")
                            .setTimeZone(getTimeZone());
                    request.setToken(getToken(UserApi.getGson().toJson(request)));
                    Response<ErrorResponse> response = UserApi.API.updatePushToken(request).execute();

                    if (response.isSuccessful()) {
                        result = response.body();

                        tokenOption.setValue("");
                    } else {
                        AppLogger.verbose(TAG, "response is failed");
                        result = null;
                    }
                } catch (IOException e) {
                    AppLogger.info(TAG, "Request failed: " + e.getMessage());
                    result = null;
                }
            }
        }

        return result;
    }
}
