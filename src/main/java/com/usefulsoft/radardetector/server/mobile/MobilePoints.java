/*
 * Sends a driver's point reports (new point, alert, edit and up/down rating) to MobileApi.API as
 * blocking calls, and keeps a live local copy of nearby points from DataHub. Add, alert and rate
 * requests that fail are kept in static queues guarded by requestQueueLock. The first failure
 * registers a connectivity receiver that resends every queue on a new thread and unregisters
 * itself once all three are empty. Edit requests are never queued. Each instance follows one
 * location block: it listens to nine "points/" nodes around it, saves added points to point
 * storage and deletes removed ones; stop detaches the listeners, clears the stored points and
 * flushes the queues.
 */
package main.java.com.usefulsoft.radardetector.server.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.smartdriver.antiradar.pro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.server.Server;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

import app.AddPointRequest;
import app.analytics.AppLogger;
import app.ChildListener;
import app.analytics.Clock;
import app.analytics.CountryUtils;
import app.DataHub;
import app.DataNode;
import app.analytics.GmtOffsets;
import app.ListenError;
import app.analytics.Location2;
import app.NodeRef;
import app.analytics.PointInfo;
import app.analytics.PointStatistics;
import app.analytics.PointType;
import app.analytics.RadarPoint;
import app.analytics.RideConfirmation;
import app.analytics.RideStatistics2;
import app.analytics.RideStatisticsPrefs;
import app.analytics.ServiceLocator2;
import app.analytics.VersionHelper;

public class MobilePoints {

    private static final String TAG = "MobilePoints";

    /**
     * Add requests that got a non-success response or an IOException, kept for resending;
     * sendFailedRequests replaces the list with a new one holding only the requests that failed
     * again.
     */
    private static List<AddPointRequest> addRequestQueue = new ArrayList<>();
    /**
     * Alert requests waiting to be resent, handled the same way as addRequestQueue.
     */
    private static List<RideStatistics2> alertRequestQueue = new ArrayList<>();
    /**
     * Rating requests waiting to be resent, handled the same way as addRequestQueue.
     */
    private static List<RideConfirmation> rateRequestQueue = new ArrayList<>();
    /**
     * Guards the three queues and networkChangeReceiver; the static send methods also hold the
     * class monitor, but sendFailedRequests takes only this lock, so a failing send waits here
     * while a resend is running.
     */
    private static final Object requestQueueLock = new Object();

    /**
     * Non-null exactly while a connectivity receiver is registered; it is set and cleared only
     * under requestQueueLock, which stops a second receiver from being registered.
     */
    private static BroadcastReceiver networkChangeReceiver;

    /**
     * Blocks the calling thread on a network call, so it must not be called from the main thread;
     * the synchronized static modifier also makes calls to addPoint, alert, editPoint and
     * ratePoint run one at a time.
     */
    public synchronized static void addPoint(Context context, RadarPoint point, String userName, String deviceId,
                                             int rideSpeed) {
        AppLogger.verbose(TAG, "add point");
        // The request is built once, before the call, so a queued retry later resends exactly
        // these values, including the ride and statistic counters as they were at this moment.
        AddPointRequest addPointRequest = MobilePoints.getAddRequest(context, point, userName, deviceId, rideSpeed);
        boolean successfullyCompleted = false;
        try {
            // A response that arrives but is not successful counts as a failure and is queued, the
            // same as an IOException.
            if (MobileApi.API.addPoint(addPointRequest).execute().isSuccessful()) {
                successfullyCompleted = true;
            } else {
                AppLogger.verbose(TAG, "response is failed");
            }
        } catch (IOException e) {
            AppLogger.info(TAG, "Send ambush add request failed: " + e.getMessage());
        } finally {
            // Done in finally so that both failure paths (a bad response and an IOException) reach
            // the queue; any other exception also queues the request before it propagates.
            if (!successfullyCompleted) {
                synchronized (requestQueueLock) {
                    addRequestQueue.add(addPointRequest);
                    // Registering the receiver while still holding the lock means a resend that
                    // empties the queues cannot unregister it in between.
                    MobilePoints.updateNetworkStateChangeReceiver(context);
                    AppLogger.verbose(TAG, "register receiver");
                }
            }
        }
    }

    /**
     * Same send-or-queue flow as addPoint, for an alert about an existing point; a failed alert
     * goes to alertRequestQueue.
     */
    public synchronized static void alert(Context context, long pointId, String userName, String deviceId, long rideSpeed) {
        AppLogger.verbose(TAG, "alert");
        RideStatistics2 rideStatistics2 = MobilePoints.getAlertRequest(context, pointId, userName, deviceId, rideSpeed);
        boolean successfullyCompleted = false;
        try {
            if (MobileApi.API.alert(rideStatistics2).execute().isSuccessful()) {
                successfullyCompleted = true;
            } else {
                AppLogger.verbose(TAG, "response is failed");
            }
        } catch (IOException e) {
            AppLogger.info(TAG, "Send ambush add request failed: " + e.getMessage());
        } finally {
            if (!successfullyCompleted) {
                synchronized (requestQueueLock) {
                    alertRequestQueue.add(rideStatistics2);
                    MobilePoints.updateNetworkStateChangeReceiver(context);
                }
            }
        }
    }

    /**
     * Unlike the other senders, a failed edit is only logged and then dropped; nothing is queued,
     * so it is never retried.
     */
    public synchronized static void editPoint(Context context, long pointId, PointType type, int speedLimit, String userName,
                                              String deviceId, int rideSpeed) {
        AppLogger.verbose(TAG, "edit point");
        PointStatistics pointStatistics = MobilePoints.getEditRequest(context, pointId, type, speedLimit, userName, deviceId, rideSpeed);
        try {
            // Only the failure is logged; a successful response needs no further work.
            if (!MobileApi.API.editPoint(pointStatistics).execute().isSuccessful()) {
                AppLogger.verbose(TAG, "response is failed");
            }
        } catch (IOException e) {
            AppLogger.info(TAG, "Send ambush edit request failed: " + e.getMessage());
        }
    }

    /**
     * Decides from the install version reported by VersionHelper.
     */
    public static boolean needVerification(Context context) {
        int installVersion = VersionHelper.getInstallVersion(context);
        // True for any install version above 6608 and also for exactly 0; for example 6609 gives
        // true and 6608 gives false.
        return installVersion > 6608 || installVersion == 0;
    }

    /**
     * Same send-or-queue flow as addPoint; isLike is carried into the request's confirm flag and a
     * failed rating goes to rateRequestQueue.
     */
    public synchronized static void ratePoint(Context context, long pointId, String userName, String deviceId, int rideSpeed, boolean isLike) {
        AppLogger.verbose(TAG, "rate point " + (isLike ? "up" : "down"));
        RideConfirmation req = MobilePoints.getRateRequest(context, pointId, userName, deviceId, rideSpeed, isLike);
        boolean successfullyCompleted = false;
        try {
            if (MobileApi.API.ratePoint(req).execute().isSuccessful()) {
                successfullyCompleted = true;
            } else {
                AppLogger.verbose(TAG, "response is failed");
            }
        } catch (IOException e) {
            AppLogger.info(TAG, "Send ambush add request failed: " + e.getMessage());
        } finally {
            if (!successfullyCompleted) {
                synchronized (requestQueueLock) {
                    rateRequestQueue.add(req);
                    MobilePoints.updateNetworkStateChangeReceiver(context);
                }
            }
        }
    }

    /**
     * Callers hold requestQueueLock; when a receiver already exists this does nothing, so repeated
     * failures register only one.
     */
    private static void updateNetworkStateChangeReceiver(final Context context) {
        // The context captured here belongs to the first failure and is the one the receiver later
        // uses to resend and to unregister.
        if (networkChangeReceiver == null) {
            networkChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    AppLogger.verbose(TAG, "receive network change");
                    // the requests go over the network, so they must not run on the main thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the captured context, not receiverContext, so that
                            // unregisterReceiver inside sendFailedRequests is called on the same
                            // context that registered the receiver.
                            MobilePoints.sendFailedRequests(context);
                        }
                    }).start();
                }
            };
            // register
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // From here on every connectivity broadcast triggers a full resend of all queues until
            // they are empty.
            context.registerReceiver(networkChangeReceiver, intentFilter);
            AppLogger.verbose(TAG, "register receiver");
        }
    }

    /**
     * Builds the payload for a new point from the given RadarPoint, the current ride report, the
     * saved ride statistics and device information; addPoint passes its int rideSpeed, which
     * widens to long.
     */
    private static AddPointRequest getAddRequest(Context context, RadarPoint point, String userName, String deviceId,
                                                 long rideSpeed) {
        RideReport rideReport = ServiceLocator2.getRideStatistics().getReport();
        // The locale's country code in lower case; Locale.ENGLISH keeps the lowering independent
        // of the device language.
        String userCountry = context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
        main.java.com.usefulsoft.radardetector.server.user.GenerationFix.Sale saleType = main.java.com.usefulsoft.radardetector.server.user.GenerationFix.Sale.Empty;
        GenerationFix.PurchaseType purchaseType = GenerationFix.PurchaseType.Pro;
        // Takes the boolean that Server.haveRobberyApps returns for this context and sends it as
        // the user-purchase flag further down.
        boolean haveRobberyApps = Server.haveRobberyApps(context, new String[]{"", ""});

        // A three-letter ISO 639-2 language code.
        String userLanguage = context.getResources().getConfiguration().locale.getISO3Language();

        // the short device id is the part between the first and the second underscore
        int start = deviceId.indexOf("_") + 1;
        // Precondition: an underscore must follow position start, otherwise indexOf gives -1 and
        // substring throws; for example "x_ab_12" gives start 2 and end 4, so "ab", and "ab_12"
        // with no first underscore gives start 0 and end 2, so "ab" again.
        String shortDeviceId = deviceId.substring(start, deviceId.indexOf("_", start));

        // Reads the stored statistics through RideStatisticsPrefs, using the values it holds at
        // the time this request is built.
        RideStatisticsPrefs rideStatistics = new RideStatisticsPrefs(context);
        // Every ride field falls back to 0 when getReport returned null, for example when no ride
        // report is available; the purchase type is always Pro and the point type always Ambush in
        // this payload.
        return new AddPointRequest()
                .setUserId(userName)
                .setUserCountry(userCountry)
                .setUserLanguage(userLanguage)
                .setUserPurchase(purchaseType.name())
                .setUserPurchaseHaveRobberyApp(haveRobberyApps)

                .setDeviceId(shortDeviceId)
                .setDeviceModel(android.os.Build.MODEL)
                .setDeviceManufacturer(android.os.Build.MANUFACTURER)
                .setDeviceOs(GenerationFix.OSType.Android.name())
                .setDeviceOsVersion(android.os.Build.VERSION.SDK_INT)
                .setDeviceTablet(context.getResources().getBoolean(R.bool.isTablet))

                .setPointLocation(new Location2().setLat(point.latitude).setLon(point.longitude))
                .setPointDirection(point.direction)
                .setPointAngle(point.angle)
                .setPointDistance((long) point.distance)
                .setPointType(GenerationFix.PointType.Ambush.name())
                .setPointSpeedLimit((long) point.speed)
                .setPointRank(point.rank)

                .setRideSpeed(rideSpeed)
                .setRideMinutes(rideReport != null ? rideReport.getDistance().getMinutes() : 0)
                .setRideMeters(rideReport != null ? rideReport.getStartTime() : 0)
                .setRideAlerts(rideReport != null ? rideReport.getEndTime() : 0)
                .setRideSpeedings(rideReport != null ? rideReport.getDuration() : 0)
                .setRideEconomies(rideReport != null ? (long) rideReport.getEconomy().getAmount() : 0)
                .setRideCountry(CountryUtils.getCountry(context))

                .setStatisticMinutes(rideStatistics.getDurationInMinutes().get())
                .setStatisticMeters(rideStatistics.getDistanceInMeters().get())
                .setStatisticAlerts(rideStatistics.getAlerts().get())
                .setStatisticSpeedings(rideStatistics.getSpeedExceeds().get())
                .setStatisticEconomies(rideStatistics.getEconomyCounter().get())

                .setDayHour(Clock.now(GmtOffsets.getDefault()).getHourOfDay())
                .setAppDesign(0)
                .setAppVersion(2115947L);
    }

    /**
     * Builds the alert payload; it carries the same user, device, ride and statistics fields as
     * getAddRequest, but identifies the point by pointId instead of sending its location.
     */
    private static RideStatistics2 getAlertRequest(Context context, long pointId, String userName, String deviceId,
                                                   long rideSpeed) {
        RideReport rideReport = ServiceLocator2.getRideStatistics().getReport();
        String userCountry = context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
        main.java.com.usefulsoft.radardetector.server.user.GenerationFix.Sale saleType = main.java.com.usefulsoft.radardetector.server.user.GenerationFix.Sale.Empty;
        GenerationFix.PurchaseType purchaseType = GenerationFix.PurchaseType.Pro;
        boolean haveRobberyApps = Server.haveRobberyApps(context, new String[]{"", ""});

        String userLanguage = context.getResources().getConfiguration().locale.getISO3Language();

        // Same short device id rule and exception as in getAddRequest.
        int start = deviceId.indexOf("_") + 1;
        String shortDeviceId = deviceId.substring(start, deviceId.indexOf("_", start));

        RideStatisticsPrefs rideStatistics = new RideStatisticsPrefs(context);
        return new RideStatistics2()
                .setPointId(pointId)

                .setUserId(userName)
                .setUserCountry(userCountry)
                .setUserLanguage(userLanguage)
                .setUserPurchase(purchaseType.name())
                .setUserPurchaseHaveRobberyApp(haveRobberyApps)

                .setDeviceId(shortDeviceId)
                .setDeviceModel(android.os.Build.MODEL)
                .setDeviceManufacturer(android.os.Build.MANUFACTURER)
                .setDeviceOs(GenerationFix.OSType.Android.name())
                .setDeviceOsVersion((long) android.os.Build.VERSION.SDK_INT)
                .setDeviceTablet(context.getResources().getBoolean(R.bool.isTablet))

                .setRideSpeed(rideSpeed)
                .setRideMinutes(rideReport != null ? (long) rideReport.getDistance().getMinutes() : 0)
                .setRideMeters(rideReport != null ? rideReport.getStartTime() : 0)
                .setRideAlerts(rideReport != null ? rideReport.getEndTime() : 0)
                .setRideSpeedings(rideReport != null ? rideReport.getDuration() : 0)
                .setRideEconomies(rideReport != null ? (long) rideReport.getEconomy().getAmount() : 0)
                .setRideCountry(CountryUtils.getCountry(context))

                .setStatisticMinutes(rideStatistics.getDurationInMinutes().get())
                .setStatisticMeters(rideStatistics.getDistanceInMeters().get())
                .setStatisticAlerts(rideStatistics.getAlerts().get())
                .setStatisticSpeedings(rideStatistics.getSpeedExceeds().get())
                .setStatisticEconomies((long) rideStatistics.getEconomyCounter().get())

                .setDayHour((long) Clock.now(GmtOffsets.getDefault()).getHourOfDay());
    }

    /**
     * Builds the edit payload: the point id with its new type name and speed limit, followed by
     * the same ride, statistics, user and device fields as the other builders.
     */
    private static PointStatistics getEditRequest(Context context, long pointId, PointType pointType, long speedLimit, String userName, String deviceId, long rideSpeed) {
        RideReport rideReport = ServiceLocator2.getRideStatistics().getReport();
        String userCountry = context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
        main.java.com.usefulsoft.radardetector.server.user.GenerationFix.Sale saleType = main.java.com.usefulsoft.radardetector.server.user.GenerationFix.Sale.Empty;
        GenerationFix.PurchaseType purchaseType = GenerationFix.PurchaseType.Pro;
        boolean haveRobberyApps = Server.haveRobberyApps(context, new String[]{"", ""});

        String userLanguage = context.getResources().getConfiguration().locale.getISO3Language();

        // Same short device id rule and exception as in getAddRequest.
        int start = deviceId.indexOf("_") + 1;
        String shortDeviceId = deviceId.substring(start, deviceId.indexOf("_", start));

        RideStatisticsPrefs rideStatistics = new RideStatisticsPrefs(context);
        return new PointStatistics()
                .setPointId(pointId)
                .setPointNewType(pointType.name())
                .setPointNewSpeedLimit(speedLimit)

                .setRideSpeed(rideSpeed)
                .setRideMinutes(rideReport != null ? (long) rideReport.getDistance().getMinutes() : 0)
                .setRideMeters(rideReport != null ? rideReport.getStartTime() : 0)
                .setRideAlerts(rideReport != null ? rideReport.getEndTime() : 0)
                .setRideSpeedings(rideReport != null ? rideReport.getDuration() : 0)
                .setRideEconomies(rideReport != null ? (long) rideReport.getEconomy().getAmount() : 0)
                .setRideCountry(CountryUtils.getCountry(context))

                .setStatisticMinutes(rideStatistics.getDurationInMinutes().get())
                .setStatisticMeters(rideStatistics.getDistanceInMeters().get())
                .setStatisticAlerts(rideStatistics.getAlerts().get())
                .setStatisticSpeedings(rideStatistics.getSpeedExceeds().get())
                .setStatisticEconomies((long) rideStatistics.getEconomyCounter().get())

                .setDayHour((long) Clock.now(GmtOffsets.getDefault()).getHourOfDay())

                .setUserId(userName)
                .setUserCountry(userCountry)
                .setUserLanguage(userLanguage)
                .setUserPurchase(purchaseType.name())
                .setUserPurchaseHaveRobberyApp(haveRobberyApps)

                .setDeviceId(shortDeviceId)
                .setDeviceModel(android.os.Build.MODEL)
                .setDeviceManufacturer(android.os.Build.MANUFACTURER)
                .setDeviceOs(GenerationFix.OSType.Android.name())
                .setDeviceOsVersion((long) android.os.Build.VERSION.SDK_INT)
                .setDeviceTablet(context.getResources().getBoolean(R.bool.isTablet));
    }

    /**
     * Builds the rating payload: the point id and the isLike flag, plus the same user, device,
     * ride and statistics fields as the other builders.
     */
    private static RideConfirmation getRateRequest(Context context, long pointId, String userName,
                                                   String deviceId, long rideSpeed, boolean isLike) {
        RideReport rideReport = ServiceLocator2.getRideStatistics().getReport();
        String userCountry = context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
        main.java.com.usefulsoft.radardetector.server.user.GenerationFix.Sale saleType = main.java.com.usefulsoft.radardetector.server.user.GenerationFix.Sale.Empty;
        GenerationFix.PurchaseType purchaseType = GenerationFix.PurchaseType.Pro;
        boolean haveRobberyApps = Server.haveRobberyApps(context, new String[]{"", ""});

        String userLanguage = context.getResources().getConfiguration().locale.getISO3Language();

        // Same short device id rule and exception as in getAddRequest.
        int start = deviceId.indexOf("_") + 1;
        String shortDeviceId = deviceId.substring(start, deviceId.indexOf("_", start));

        RideStatisticsPrefs rideStatistics = new RideStatisticsPrefs(context);
        return new RideConfirmation()
                .setPointId(pointId)
                .setConfirm(isLike)

                .setUserId(userName)
                .setUserCountry(userCountry)
                .setUserLanguage(userLanguage)
                .setUserPurchase(purchaseType.name())
                .setUserPurchaseHaveRobberyApp(haveRobberyApps)

                .setDeviceId(shortDeviceId)
                .setDeviceModel(android.os.Build.MODEL)
                .setDeviceManufacturer(android.os.Build.MANUFACTURER)
                .setDeviceOs(GenerationFix.OSType.Android.name())
                .setDeviceOsVersion((long) android.os.Build.VERSION.SDK_INT)
                .setDeviceTablet(context.getResources().getBoolean(R.bool.isTablet))

                .setRideSpeed(rideSpeed)
                .setRideMinutes(rideReport != null ? (long) rideReport.getDistance().getMinutes() : 0)
                .setRideMeters(rideReport != null ? rideReport.getStartTime() : 0)
                .setRideAlerts(rideReport != null ? rideReport.getEndTime() : 0)
                .setRideSpeedings(rideReport != null ? rideReport.getDuration() : 0)
                .setRideEconomies(rideReport != null ? (long) rideReport.getEconomy().getAmount() : 0)
                .setRideCountry(CountryUtils.getCountry(context))

                .setStatisticMinutes(rideStatistics.getDurationInMinutes().get())
                .setStatisticMeters(rideStatistics.getDistanceInMeters().get())
                .setStatisticAlerts(rideStatistics.getAlerts().get())
                .setStatisticSpeedings(rideStatistics.getSpeedExceeds().get())
                .setStatisticEconomies((long) rideStatistics.getEconomyCounter().get())

                .setDayHour((long) Clock.now(GmtOffsets.getDefault()).getHourOfDay());
    }

    /**
     * Retries every queued request while holding requestQueueLock for the whole pass, so a sender
     * that fails in the meantime waits and its request cannot be lost in the swap of lists; each
     * network call blocks, so callers run this on a new thread.
     */
    private static void sendFailedRequests(Context context) {
        synchronized (requestQueueLock) {
            // The queues are processed in a fixed order (add, then rate, then alert), and each
            // request is tried once per pass.
            if (addRequestQueue != null && !addRequestQueue.isEmpty()) {
                AppLogger.info(TAG, "sendFailedRequests");
                List<AddPointRequest> failedRequests = new ArrayList<>();
                for (AddPointRequest addRequest : addRequestQueue) {
                    try {
                        // On success continue skips the add below, so only requests that failed
                        // again end up in failedRequests.
                        if (MobileApi.API.addPoint(addRequest).execute().isSuccessful()) {
                            AppLogger.verbose(TAG, "resend add point lat " + addRequest.getPointLocation().getLat() + " lon " + addRequest.getPointLocation().getLon());
                            continue;
                        }
                    } catch (IOException e) {
                        AppLogger.info(TAG, "Resend ambush add request failed: " + e.getMessage());
                    }
                    failedRequests.add(addRequest);
                }
                // Replaces the list instead of removing entries during iteration; for example,
                // with three queued requests where the second fails again, the new queue holds
                // just that one.
                addRequestQueue = failedRequests;
            }

            if (rateRequestQueue != null && !rateRequestQueue.isEmpty()) {
                AppLogger.info(TAG, "sendFailedRequests");
                List<RideConfirmation> failedRequests = new ArrayList<>();
                for (RideConfirmation rateRequest : rateRequestQueue) {
                    try {
                        if (MobileApi.API.ratePoint(rateRequest).execute().isSuccessful()) {
                            AppLogger.verbose(TAG, "resend rate point " + rateRequest.getPointId());
                            continue;
                        }
                    } catch (IOException e) {
                        AppLogger.info(TAG, "Resend ambush rate request failed: " + e.getMessage());
                    }
                    failedRequests.add(rateRequest);
                }
                // Same swap as for addRequestQueue; failed ratings stay queued for the next
                // connectivity change.
                rateRequestQueue = failedRequests;
            }

            if (alertRequestQueue != null && !alertRequestQueue.isEmpty()) {
                AppLogger.info(TAG, "sendFailedRequests");
                List<RideStatistics2> failedRequests = new ArrayList<>();
                for (RideStatistics2 rideStatistics2 : alertRequestQueue) {
                    try {
                        if (MobileApi.API.alert(rideStatistics2).execute().isSuccessful()) {
                            AppLogger.verbose(TAG, "resend alert " + rideStatistics2.getPointId());
                            continue;
                        }
                    } catch (IOException e) {
                        AppLogger.info(TAG, "Resend ambush rate request failed: " + e.getMessage());
                    }
                    failedRequests.add(rideStatistics2);
                }
                // Same swap as for the other two queues.
                alertRequestQueue = failedRequests;
            }

            // The receiver is removed only when all three queues are empty; if any request is
            // still failing it stays registered, so the next connectivity change starts another
            // pass.
            if (networkChangeReceiver != null &&
                    (addRequestQueue == null || addRequestQueue.isEmpty()) &&
                    (rateRequestQueue == null || rateRequestQueue.isEmpty()) &&
                    (alertRequestQueue == null || alertRequestQueue.isEmpty())) {
                // The caller must pass the same context that registered the receiver; the
                // receiver's own callback does so by using the captured context.
                context.unregisterReceiver(networkChangeReceiver);
                // Clearing the field lets the next failure register a fresh receiver.
                networkChangeReceiver = null;
            }
        }
    }

    /**
     * The location block currently being listened to, or null before the first updateLocation.
     */
    private Block current;
    /**
     * The nine node references that currently hold listener; removeListeners walks this list.
     */
    private List<NodeRef> references = new ArrayList<NodeRef>();
    /**
     * The single listener attached to every entry in references; it must be the same object that
     * was added so that removeChildListener can detach it.
     */
    private ChildListener listener;

    /**
     * Works in whole blocks: a new position in the same block, as decided by Block's equals,
     * changes nothing, and moving into another block moves all nine subscriptions.
     */
    public void updateLocation(final Context context, PositionInfo location) {
        Block next = new Block(context, location.getLatitude(), location.getLongitude());
        // Skipping equal blocks avoids detaching and re-adding nine listeners on every position
        // update.
        if (current == null || !current.equals(next)) {
            // The old listener has to be removed before the field is reassigned below; otherwise
            // its subscriptions could no longer be found and would keep firing.
            if (current != null && listener != null && references != null) {
                removeListeners();
            }
            // current is replaced before the new references are built, because getNearby is called
            // on it.
            current = next;
            listener = new ChildListener() {

                @Override
                public void onCancelled(ListenError error) {
                    AppLogger.error(TAG, "onCancelled: " + error.getMessage(), error.toException());
                }

                @Override
                public void onChildAdded(DataNode snapshot, String previousChild) {
                    try {
                        PointInfo pointInfo = snapshot.getValue(PointInfo.class);
                        AppLogger.verbose(TAG, "onChildAdded: " + pointInfo.id);

                        // The stored dirType is an integer used as an index into
                        // DirectionType.values(); for example 1 selects the second constant, while
                        // a missing value or one out of range throws and is caught and logged
                        // below, so that point is skipped.
                        Integer dirType = snapshot.child("dirType").getValue(Integer.class);
                        pointInfo.dirType = RadarPoint.DirectionType.values()[dirType];

                        // Each added child is written to local point storage through the context
                        // captured from updateLocation.
                        ServiceLocator2.getPointStorage().savePoint(context, pointInfo);
                    } catch (Exception e) {
                        AppLogger.error(TAG, "Add point failed", e);
                    }
                }

                @Override
                public void onChildChanged(DataNode snapshot, String previousChild) {
                    AppLogger.verbose(TAG, "onChildChanged");
                }

                @Override
                public void onChildMoved(DataNode snapshot, String previousChild) {
                    AppLogger.verbose(TAG, "onChildMoved");
                }

                @Override
                public void onChildRemoved(DataNode snapshot) {
                    try {
                        // Only the id field is read; when it is missing or cannot be read, the
                        // exception is caught and logged and nothing is deleted.
                        Long id = snapshot.child("id").getValue(Long.class);
                        AppLogger.verbose(TAG, "onChildRemoved: " + id);
                        ServiceLocator2.getPointStorage().deletePoint(context, id);
                    } catch (Exception e) {
                        AppLogger.error(TAG, "Remove point failed", e);
                    }
                }
            };
            DataHub db = DataHub.getInstance();
            // Clears the old references only after removeListeners has used them, so the list
            // holds only the nine new ones.
            references.clear();
            AppLogger.verbose(TAG, "add listeners");
            // listen to the current block and its surrounding blocks
            for (int i = 0; i < 9; i++) {
                // Each index 0 to 8 names one block from getNearby, giving one child node under
                // "points/" per block.
                NodeRef dr = db.getReference("points/" + current.getNearby(i));
                dr.addChildListener(listener);
                references.add(dr);
            }
        }
    }

    /**
     * Detaches the current listener from each stored reference; it leaves references, listener and
     * current unchanged.
     */
    private void removeListeners() {
        AppLogger.verbose(TAG, "remove listeners");
        for (int i = 0; i < references.size(); i++) {
            references.get(i).removeChildListener(listener);
        }
    }

    /**
     * Callable with no block set: listeners are removed only when current is not null, but the
     * stored points are always deleted and a resend is always started.
     */
    public void stop(final Context context) {
        if (current != null) {
            removeListeners();
        }
        // Deletes the points the listener saved into point storage.
        ServiceLocator2.getPointStorage().deleteFirebasePoints(context);
        // Sends whatever is still queued on a new thread, because the calls are blocking network
        // requests; if the pass empties the queues it also unregisters the connectivity receiver.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendFailedRequests(context);
            }
        }).start();
    }

}
