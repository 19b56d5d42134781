/*
 * Turns each incoming position into camera warnings, trip milestones and analytics, and keeps the
 * local radar point base current. onPositionChanged is the entry point. It may start a base
 * refresh, reloads nearby points when the driver has moved far enough, and picks the nearest point
 * inside the beam. It then asks the WarningFactory for a warning, passes it to the
 * CameraWarningListener, and updates speeding statistics through logSavedFines. Base refreshes run
 * on background threads started by startBaseUpdate, guarded by the static baseUpdating flag that
 * finishBaseUpdate clears, while onTrackingStatusChanged separately drives the GPS found and lost
 * sounds.
 */
package app.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.smartdriver.antiradar.pro.R;
import com.uxcam.UXCam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.server.Server;
import main.java.com.usefulsoft.radardetector.server.mobile.MobilePoints;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;
import main.java.com.usefulsoft.radardetector.server.user.User;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;

public class LocationTracker2 implements RecorderHost, AlertSource, TrackingListener {

    /**
     * Shared by every instance and by the background update threads. It is set when
     * startBaseUpdate begins and cleared only in finishBaseUpdate, so updateBaseIfNeeded starts no
     * second update while one runs.
     */
    private static boolean baseUpdating = false;
    private final CameraWarningListener alertListener;
    private PositionInfo tripStartPosition;
    private int counter = 0;
    private final ArrayList<Object> pendingEvents = new ArrayList<>();
    /**
     * Position around which nearbyPoints was last loaded; null forces a reload on the next fix,
     * which is what setActive relies on.
     */
    private AtomicReference<PositionInfo> basePosition = new AtomicReference<>();
    private List<RadarPoint> nearbyPoints;
    /**
     * Points currently in the beam keyed by distance in meters, so firstKey gives the nearest. Two
     * points at exactly the same distance share a key and the later one replaces the earlier.
     */
    private final TreeMap<Float, RadarPoint> pointsInBeam = new TreeMap<>();
    private Clock tripStartTime;
    private AtomicReference<RadarPoint> activePoint = new AtomicReference<>();
    /**
     * Last point seen in the beam. It is kept after the point leaves the beam so the warning is
     * hidden only once deadCount runs out or the heading turns away from it.
     */
    private AtomicReference<RadarPoint> deadPoint = new AtomicReference<>();
    private WarningFactory pointChecker;
    private boolean over1Hour;
    private boolean over3Hours;
    private boolean over8Hours;
    private boolean over24Hours;
    /**
     * Distance to the active point when it first became active; the base against which passedPoint
     * is decided.
     */
    private float initialDistance;
    private boolean passedPoint;
    private boolean sameDirection;
    private Warning lastAlertPoint;
    /**
     * Set to 100 whenever a point is in the beam and drained by distance driven while none is; at
     * zero or below the last warning is hidden.
     */
    private long deadCount;
    private TrackingStatus gpsStatus;
    private boolean gpsFoundPlayed;
    /**
     * True while a background wait before the GPS lost sound is running; it stops a second wait
     * from starting and is cleared when GPS returns.
     */
    private boolean gpsLostPending;
    private long lastPointId;
    private BroadcastReceiver networkReceiver;
    private boolean pairMode;
    private boolean over30Minutes;
    private boolean over15Minutes;
    /**
     * -1 means no point is being tracked for saved-fine statistics.
     */
    private long loggedPointId = -1;
    /**
     * Largest speed excess over the point limit seen before the alert zone; starts at 0, and -1000
     * after a reset means nothing recorded yet.
     */
    private int maxExceedBeforeAlertZone;
    /**
     * Largest excess within 300 m of the point; -1000 after the driver was farther away or after a
     * reset.
     */
    private int exceedInControlZone = -1;
    private int activeSpeed;
    /**
     * Id of the last point counted as speeding, so the same point is not counted again on
     * following fixes.
     */
    private long speedExceedPointId = -1;
    private final String firstKey;
    private final String secondKey;
    private MobilePoints mobilePoints;
    private boolean over3Minutes;

    /**
     * Positions collected while in pair mode, used to average speed between a pair's begin and end
     * points.
     */
    ArrayList<PositionInfo> pairPositions = new ArrayList<>();

    /**
     * Takes the warning builder, the listener that shows and hides warnings, and the two scenario
     * keys passed to every driving check.
     */
    public LocationTracker2(WarningFactory pointChecker, CameraWarningListener alertListener, String firstKey, String secondKey) {
        this.pointChecker = pointChecker;
        this.alertListener = alertListener;
        this.firstKey = firstKey;
        this.secondKey = secondKey;
        mobilePoints = new MobilePoints();
    }

    /**
     * Rounds the speed up, not the accuracy; for example 19.2 gives 20. The trip and warning logic
     * use it as the current whole-number speed.
     */
    private int accuracyOf(PositionInfo positionInfo) {
        return (int) Math.ceil(positionInfo.getSpeed());
    }

    // Checks whether the reference point of the base is still at its known coordinates
    public static class BaseTest {
        private String status;
        private Double latitude;
        private Double longitude;

        public String getStatus() {
            return status;
        }

        /**
         * Looks up the point with id 4 and sets status to one of three strings: the not-found one
         * when it is missing, otherwise one chosen by whether its coordinates lie inside a fixed
         * small box. Returns this so a caller can chain the getters.
         */
        public BaseTest checkTestPoint(Context context) {
            RadarPoint testPoint = ServiceLocator2.getPointStorage().getPointById(context, 4L);
            status = "Не найден";
            latitude = null;
            longitude = null;
            if (testPoint != null) {
                status = (testPoint.latitude >= 54.723 && testPoint.latitude <= 54.727 && testPoint.longitude >= 56.0021 && testPoint.longitude <= 56.0061) ? "На месте" : "Уехал";
                latitude = testPoint.latitude;
                longitude = testPoint.longitude;
            }
            return this;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }
    }

    /**
     * Does nothing while another update runs. A refresh is needed by location when no base center
     * is stored (both coordinates 0) or the driver is over 800 km from it. It is needed by time
     * when GPS is real, the network is usable and the base is at least 24 hours old, if either
     * more whole days have passed since the base date than since the last sync error, or that
     * error is at least 10 minutes old. For example, a base 30 hours old and an error 5 minutes
     * ago give 1 day against 0, so an update starts.
     */
    public static void updateBaseIfNeeded(Context context, double lat, double lon, String reason, RecorderHost recorder, boolean fakeGps, String baseIdName) {
        if (!baseUpdating) {

            AppPreferences preferences = new AppPreferences(context);

            float baseLat = preferences.getBaseLatitude().get();
            float baseLon = preferences.getBaseLongitude().get();
            RideDuration timeFromBase = new RideDuration(preferences.pointsBaseDate().get(), Clock.now().getMillis());
            RideDuration timeFromLastUpdate = new RideDuration(preferences.syncErrorTime().get(), Clock.now().getMillis());
            boolean needByLocation = (baseLat == 0 && baseLon == 0) || GeoUtils.distanceMeters(baseLat, baseLon, lat, lon) > 800000.0F;
            boolean needByTime = !fakeGps && AppUtils.isNetworkUsable(context, true) && timeFromBase.getHours() >= 24 && (timeFromBase.getDays() > timeFromLastUpdate.getDays() || timeFromLastUpdate.getMinutes() >= 10);

            if (needByLocation || needByTime) {

                AppLogger.debug("LocationTracker", "need update base because of: location = " + needByLocation + ", " + "time = " + needByTime);

                startBaseUpdate(context, lat, lon, fakeGps, recorder, reason, baseIdName);
            }
        }
    }

    /**
     * An IOException from the loader reaches the caller, which is how the retry loop in
     * startBaseUpdate sees a failure. An empty download only logs an error and returns normally,
     * so the loop counts it as done.
     */
    public static void downloadBase(Context context, double lat, double lon, RecorderHost recorder, long startTimestamp, String reason, int attemptNumber, String tag) throws IOException {
        AppLogger.verbose(tag, "Start base update");

        InternetPoints internetPoints = DatabaseLoader.loadFromInternet(context, recorder, lat, lon);

        if (internetPoints == null || internetPoints.points == null || internetPoints.points.size() == 0) {
            AppLogger.logError(tag, "Downloaded base is empty");
        } else {
            applyBaseUpdate(context, startTimestamp, reason, attemptNumber, internetPoints, ServiceLocator2.getPointStorage().importRadarPoints(context, internetPoints), "LocationTracker", false);
        }
    }

    /**
     * Measures minutes since the ride statistics start time in UTC, or 0 when there is none,
     * checks the test point, and reports the update with its duration, point count, attempt number
     * and sync result. internetPoints.points must be non-null, as both callers check before
     * calling.
     */
    public static void applyBaseUpdate(Context context, long startTimestamp, String reason, int attemptNumber, InternetPoints internetPoints, PointStorage.SyncResult syncResult, String tag, boolean isLocal) {
        Clock lastChangeTime = ServiceLocator2.getRideStatistics().getStartTime();
        long lastChangeMinutes = lastChangeTime == null ? 0 : new RideDuration(lastChangeTime, Clock.now(GmtOffsets.UTC)).getMinutes();
        BaseTest baseTest = new BaseTest().checkTestPoint(context);

        AppLogger.verbose(tag, "Base updated, test object " + baseTest.getStatus());

        AnalyticsHelper.trackDatabaseUpdated(
                context, new RideDuration(startTimestamp, Clock.now().getMillis()),
                lastChangeMinutes,
                CountryUtils.getCountry(context), internetPoints.points.size(),
                attemptNumber, baseTest, syncResult,
                reason, isLocal, internetPoints);
    }

    /**
     * Runs only when an invite promo code is stored and not yet used for a ride. The activation
     * call runs on a new thread, and the used flag is set only when the response has error code 0,
     * so a failed call is tried again on a later trip start.
     */
    public static void activateUser(final Context context, final String usageName) {

        final ReferralPrefs preferences = new ReferralPrefs(context);

        final BoolPref invitePromoCodeRide = preferences.getInvitePromoCodeRide();
        final String invitePromoCode = preferences.getInvitePromoCode().get();

        if (!StringUtils2.isBlank(invitePromoCode) && !invitePromoCodeRide.get()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Tracker googleTracker = ((DetectorApplication) context.getApplicationContext()).getTracker(DetectorApplication.TrackerType.APP_TRACKER);

                    if (googleTracker == null) {
                        AppLogger.logError("LocationTracker", "Empty GA tracker");
                    } else {
                        String clientId = AnalyticsIds.getClientId(googleTracker);
                        UserStatusResponse userStatusResponse = User.activate(context, clientId, User.getDeviceId(context), invitePromoCode, GenerationFix.Activation.Ride, true, usageName);

                        if (userStatusResponse != null && userStatusResponse.getErrorCode() == 0) {
                            invitePromoCodeRide.set(true);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Only fixes whose rounded speed is at least 20 count. The first such fix becomes
     * tripStartPosition and, with no trip time set, starts the trip at once. Later fixes closer to
     * that start than the sum of both accuracies return early, so no milestone is checked for
     * them. For example, accuracies 15 and 10 give 25 m, so a fix 20 m from the start is skipped.
     */
    private void updateTripStatus(Context context, PositionInfo positionInfo, String firstScenarioKey, String secondScenarioKey) {
        boolean acceptablePoint = accuracyOf(positionInfo) >= 20;

        if (acceptablePoint) {
            if (tripStartPosition == null) {
                tripStartPosition = positionInfo;
            } else {
                float distanceFromBegin = GeoUtils.distanceMeters(tripStartPosition.getLatitude(), tripStartPosition.getLongitude(), positionInfo.getLatitude(), positionInfo.getLongitude());
                float accuracySquareSum = tripStartPosition.getAccuracy() + positionInfo.getAccuracy();
                if (distanceFromBegin < accuracySquareSum) {
                    AppLogger.info("LocationTracker", String.format(Locale.ENGLISH, "driving distance %.1f lower than accuracy %.1f", distanceFromBegin, accuracySquareSum));
                    return;
                }
            }

            Clock currentTime = Clock.now();

            // Trip start: runs the start check and plays the start sound. For install versions
            // above 2429 it also stores the first trip time once and counts trips. It then starts
            // ride statistics and the lost timer, records the first ride time if still pending,
            // and sends the activation and first-ride reports.
            if (tripStartTime == null) {
                DrivingChecker.checkDrivingAsync(context, "Поездка/Начали", firstScenarioKey, secondScenarioKey);

                tripStartTime = currentTime;
                startTrip(context);

                AppPreferences appPrefs = new AppPreferences(context);
                if (VersionHelper.getInstallVersion(context) > 2429) {
                    if (appPrefs.getFirstTripTime().get() == 0) {
                        appPrefs.getFirstTripTime().set(currentTime.getMillis());
                    }
                    appPrefs.getTripCount().set(appPrefs.getTripCount().get() + 1);
                }
                ServiceLocator2.getRideStatistics().startRide(context, positionInfo);
                ServiceLocator2.getDetector().startLostTimer();

                BoolPref vpnEnabled = appPrefs.getFirstRidePending();
                // The first ride time is written only once, while the pending flag is still set;
                // sendFirstRide reads that stored time.
                if (vpnEnabled.get()) {
                    vpnEnabled.set(false);
                    appPrefs.getFirstRideTime().set(currentTime.getMillis());
                }

                activateUser(context, "В поездке");
                LocationTracker2.sendFirstRide(context);
                AppLogger.info("LocationTracker", "driving start");

                UXCam.addTagWithProperties("Driving", new HashMap<>());
            } else {
                // The chain tests the longest span first and each flag lets its check fire at most
                // once; after 24 hours nothing more is checked. A shorter span can be skipped for
                // good: if the first fix after the start comes at 40 minutes, only the 30 minute
                // branch fires, and later fixes keep matching longer branches, so the 15 and 3
                // minute ones never run this trip.
                if (!over24Hours) {
                    RideDuration speedupDuration = new RideDuration(tripStartTime.getMillis(), currentTime.getMillis());
                    if (speedupDuration.getHours() >= 24) {
                        DrivingChecker.checkDrivingAsync(context, "Поездка/Больше 24 часов", firstScenarioKey, secondScenarioKey);
                        over24Hours = true;
                    } else if (speedupDuration.getHours() >= 8) {
                        if (!over8Hours) {
                            over8Hours = true;
                            DrivingChecker.checkDrivingAsync(context, "Поездка/8 часов", firstScenarioKey, secondScenarioKey);
                        }
                    } else if (speedupDuration.getHours() >= 3) {
                        if (!over3Hours) {
                            over3Hours = true;
                            DrivingChecker.checkDrivingAsync(context, "Поездка/3 часа", firstScenarioKey, secondScenarioKey);
                        }
                    } else if (speedupDuration.getHours() >= 1) {
                        if (!over1Hour) {
                            over1Hour = true;
                            DrivingChecker.checkDrivingAsync(context, "Поездка/1 час", firstScenarioKey, secondScenarioKey);
                        }
                    } else if (speedupDuration.getMinutes() >= 30) {
                        if (!over30Minutes) {
                            over30Minutes = true;
                            DrivingChecker.checkDrivingAsync(context, "Поездка/30 минут", firstScenarioKey, secondScenarioKey);
                        }
                    } else if (speedupDuration.getMinutes() >= 15) {
                        if (!over15Minutes) {
                            over15Minutes = true;
                            DrivingChecker.checkDrivingAsync(context, "Поездка/15 минут", firstScenarioKey, secondScenarioKey);
                        }
                    } else if (speedupDuration.getMinutes() >= 3) {
                        // The first time a trip passes 3 minutes, a user not yet activated is
                        // marked activated. The activation is logged with its source and the time
                        // since first launch.
                        if(!over3Minutes){
                            over3Minutes = true;
                            if(!ActivationPushManager.isUserActivated(context)){
                                ActivationPushManager.markUserActivated(context);
                                AnalyticsHelper.logActivation(
                                    ActivationPushManager.getLastActivationSource(context),
                                    ActivationPushManager.getTimeSinceFirstLaunch(context)
                                );
                            }
                            DrivingChecker.checkDrivingAsync(context, "Поездка/3 минуты", firstScenarioKey, secondScenarioKey);
                        }
                    }
                }
            }
        }
    }

    @Override
    public BroadcastReceiver getReceiver() {
        return networkReceiver;
    }

    @Override
    public void setReceiver(BroadcastReceiver broadcastReceiver) {
        this.networkReceiver = broadcastReceiver;
    }

    /**
     * Removes the Firebase-sourced points from storage and records when the reset happened.
     */
    public synchronized void resetBase(Context context) {
        ServiceLocator2.getPointStorage().deleteFirebasePoints(context);
        new AppPreferences(context).getBaseResetTime().set(Clock.now().getMillis());
    }

    /**
     * Rebuilds pointsInBeam from the candidate list; a null list leaves the previous contents.
     * Points over 25 m away are tested against the alert sector. Closer ones are in the beam if
     * they have source 1, the storage is not outdated, they are under 15 m away and speed is below
     * 5. Failing that, they count only when the point faces back or both ways and the heading is
     * within the beam angle preference of the point direction or its reverse. Close points of
     * other direction types are left out.
     */
    private void findPointsInBeam(Context context, PositionInfo positionInfo, List<RadarPoint> points) {
        if (points != null) {
            synchronized (pointsInBeam) {
                pointsInBeam.clear();

                for (RadarPoint point : points) {

                    float[] distanceAndBearing = new float[3];
                    // The array receives the distance at index 0, and the whole array is passed on
                    // to the sector test.
                    GeoUtils.computeDistanceAndBearing(positionInfo.getLatitude(), positionInfo.getLongitude(), point.latitude, point.longitude, distanceAndBearing);
                    float distance = distanceAndBearing[0];

                    boolean inBeam = false;

                    if (distance > 25) {
                        inBeam = GeoUtils.isInAlertSector(context, positionInfo, point, distanceAndBearing);
                    } else if (point.source == 1 && !ServiceLocator2.getPointStorage().isOutdated() && distance < 15 && positionInfo.getSpeed() < 5) {
                        inBeam = true;
                        AppLogger.verbose("LocationTracker", "coach");
                    } else if (point.dirType == RadarPoint.DirectionType.FrontAndBack || point.dirType == RadarPoint.DirectionType.Back) {
                        double directionDifference = GeoUtils.angleDifference(point.direction, positionInfo.getDirection());
                        FloatPref threshold = new AppPreferences(context).getBeamAngle();
                        inBeam = directionDifference < threshold.get() || GeoUtils.angleDifference(point.direction + 180, positionInfo.getDirection()) < threshold.get();

                        if (inBeam) {
                            AppLogger.verbose("LocationTracker", "front and back or back");
                        }
                    }

                    if (inBeam) {
                        AppLogger.verbose("LocationTracker", String.format(Locale.ENGLISH, "In beam of point %d, dirType = %s, distance = %.0f", point.id, point.dirType.name(), distance));
                        pointsInBeam.put(distance, point);
                    }
                }
            }
        }
    }

    @Override
    public synchronized void onPositionChanged(Context context, PositionInfo positionInfo) {
        AppLogger.verbose("LocationTracker", String.format(Locale.ENGLISH, "received new coordinate with lat %.4f, lon: %.4f, bearing = %.1f", positionInfo.getLatitude(), positionInfo.getLongitude(), positionInfo.getDirection()));

        CountryUtils.checkCountry(context, positionInfo.getLatitude(), positionInfo.getLongitude(), RideDuration.ofMinutes(30), "Поездка");
        // The update is treated as fake GPS, and so refreshed only from the local cache, whenever
        // the location source preference is anything other than "GPS".
        LocationTracker2.updateBaseIfNeeded(context, positionInfo.getLatitude(), positionInfo.getLongitude(), "В поездке", this, !"GPS".equals(new AppPreferences(context).getLocationSource().get()), "ride");

        mobilePoints.updateLocation(context, positionInfo);

        TrackingStatus trackingStep = ServiceLocator2.getDetector().getStatus();

        // Start and Stop clear the trip, so the next fix with rounded speed 20 or more starts a
        // new one.
        if (trackingStep == TrackingStatus.Start || trackingStep == TrackingStatus.Stop) {
            tripStartTime = null;
            tripStartPosition = null;
        }

        if (trackingStep != TrackingStatus.UseGps) {
            AppLogger.debug("LocationTracker", "Not GPS location status, do nothing");
            return;
        }

        ServiceLocator2.getRideStatistics().logDistance(context, positionInfo);

        // Positions without a fix stop here, after distance logging, leaving the active point and
        // warnings unchanged.
        if (!positionInfo.getFix()) {
            return;
        }

        // Speeds of 20 and above refresh the camera timestamp in WarningThreshold.
        if (positionInfo.getSpeed() >= 20) {
            WarningThreshold.updateCameraTime();
        }

        // Points are loaded within 8000 m of the base position and reloaded after moving more than
        // 5000 m from it. That leaves a 3000 m margin, so points ahead stay loaded until the
        // reload happens.
        boolean needUpdateBase = basePosition.get() == null || GeoUtils.distanceMeters(basePosition.get().getLatitude(), basePosition.get().getLongitude(), positionInfo.getLatitude(), positionInfo.getLongitude()) > 5000;
        if (needUpdateBase) {
            basePosition.set(positionInfo);
            nearbyPoints = ServiceLocator2.getPointStorage().getPointsAround(context, basePosition.get().getLatitude(), basePosition.get().getLongitude(), 8000);
        }

        findPointsInBeam(context, positionInfo, nearbyPoints);

        float distanceToActivePoint = 0;

        // The nearest point in the beam becomes both the active and the dead point. deadCount is
        // refilled to 100, restarting the countdown that hides the warning.
        if (pointsInBeam.size() != 0) {
            distanceToActivePoint = pointsInBeam.firstKey();
            RadarPoint point = pointsInBeam.get(distanceToActivePoint);
            activePoint.set(point);
            activeSpeed = point.speed;

            deadCount = 100;
            deadPoint.set(point);

            AppLogger.verbose("LocationTracker", "set new active point: " + point.id);
            for (float possibleDistance : pointsInBeam.keySet()) {
                AppLogger.verbose("LocationTracker", "possible point distance: " + possibleDistance);
            }
        } else {
            activePoint.set(null);

            if (deadCount > 0 && positionInfo.getFix()) {
                // Once nothing is in the beam, each fix with a fix flag drains deadCount by
                // getInterval() times speed divided by 3.6. With an interval of 1 and speed 36, it drops by 10
                // per fix, so the 100 set on the last sighting runs out after about ten fixes.
                deadCount -= positionInfo.getInterval() * positionInfo.getSpeed() / 3.6f;
            }

            AppLogger.verbose("LocationTracker", "no suitable points, reset all counters, dead count = " + deadCount);
        }

        updateTripStatus(context, positionInfo, firstKey, secondKey);

        // A warning is built only when there is an active point during a running trip, that is,
        // after updateTripStatus has set the trip start time.
        RadarPoint active = activePoint.get();
        int currentSpeed = accuracyOf(positionInfo);

        boolean pairPoint = false;
        Warning newWarning = null;
        int speed = currentSpeed;

        if (active != null && isDriving()) {

            // A newly active point resets pass detection: it stores the current distance, whether
            // the driver is behind it, and clears passedPoint.
            if (lastPointId != active.id) {
                lastPointId = active.id;

                initialDistance = distanceToActivePoint;
                sameDirection = GeoUtils.isBehind(active, positionInfo);
                passedPoint = false;

                AppLogger.verbose("DistanceToPoint", "initialDistanceToPoint = " + initialDistance);
            }

            // If the driver is still on the same side, the travelled part is the drop in distance;
            // if the side flipped, the two distances add. With an initial 500 m, reaching 440 m on
            // the same side gives 60, over the 50 m tenth, so the point counts as passed; crossing
            // to 30 m on the other side gives 530.
            if (!passedPoint) {
                boolean isNeedPlus = sameDirection == GeoUtils.isBehind(active, positionInfo);
                float passedDistanceToPoint = Math.abs(initialDistance - (isNeedPlus ? 1 : -1) * distanceToActivePoint);
                AppLogger.verbose("DistanceToPoint", String.format(Locale.ENGLISH, "minDistance = %.1f, passedDistanceToPoint = %.1f%s", distanceToActivePoint, passedDistanceToPoint, isNeedPlus ? "" : ", not same direction"));
                passedPoint = passedDistanceToPoint > initialDistance / 10;
                if (passedPoint) {
                    AppLogger.verbose("DistanceToPoint", "passed");
                }
            }

            // Reaching a PairEnd point while not in pair mode starts pair mode at the end point
            // itself.
            pairPoint = active.type == PointType.PairEnd;

            if (pairPoint && !pairMode) {
                pairMode = true;
                pairPositions.clear();
                AppLogger.verbose("LocationTracker", "Pair begin at end");
            }

            // In pair mode, the speed passed on is the average of the current speed and the stored
            // positions within 1000 m of here, each stored speed truncated to int when added. For
            // example, stored speeds 60 and 70 in range and a current 80 give (130 + 80) / 3 = 70.
            // Every pair-mode fix is appended, so the list grows until pair mode ends.
            if (pairMode) {
                int sumSpeed = 0;
                int count = 1;

                for(PositionInfo peerPosition : pairPositions){
                    float distance = GeoUtils.distanceMeters(peerPosition.getLatitude(), peerPosition.getLongitude(), positionInfo.getLatitude(), positionInfo.getLongitude());
                    if(distance <= 1000){
                        sumSpeed += peerPosition.getSpeed();
                        count ++;
                        AppLogger.verbose("LocationTracker", "Pair r = " + distance + ", s = " + peerPosition.getSpeed());
                    }
                }

                pairPositions.add(positionInfo);

                speed = (int) (sumSpeed + positionInfo.getSpeed()) / count;
                AppLogger.verbose("LocationTracker", "Pair average speed = " + speed);
                AppLogger.verbose("LocationTracker", "Pair current speed = " + currentSpeed);
            } else {
                speed = currentSpeed;
            }
            newWarning = pointChecker.createWarning(context, active, (int) distanceToActivePoint, speed, pairPoint);
        }

        // With a warning, the point panel state is shown under 300 m and plain GPS state
        // otherwise. An Ambush point from source 2 triggers one background alert report for each
        // new point id, compared with the previous warning's point.
        if (newWarning != null) {
            alertListener.showCameraWarning(context, speed, newWarning, passedPoint);

            ServiceLocator2.getTrackingService().setState(context, newWarning.distance < 300 ? TrackingService.TrackingState.ShowPointPanel : TrackingService.TrackingState.UseGps);

            if(newWarning.getType() == PointType.Ambush && newWarning.point.source == 2
                && (lastAlertPoint == null || newWarning.point.id != lastAlertPoint.point.id)){
                final long alertPointId = newWarning.point.id;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Tracker googleTracker = ((DetectorApplication)context.getApplicationContext()).getTracker(DetectorApplication.TrackerType.APP_TRACKER);

                        if (googleTracker == null) {
                            AppLogger.logError("LocationTracker", "Empty GA tracker");
                        } else {
                            String clientId = AnalyticsIds.getClientId(googleTracker);
                            MobilePoints.alert(context, alertPointId, clientId, Server.getDeviceId(context), currentSpeed);
                        }
                    }
                }).start();
            }

            lastAlertPoint = newWarning;
        } else {
            // Without a warning, the last one is hidden when deadCount has run out. It is also
            // hidden when the heading differs from the dead point's direction by over 60 degrees
            // after deadCount fell below 70. Hiding also switches pair mode: a hidden PairBegin
            // warning enters it and a hidden PairEnd warning leaves it, both clearing stored
            // positions.
            boolean notAlert = deadCount <= 0;

            if (deadPoint.get() != null) {
                double bearingDiffernce = GeoUtils.angleDifference(deadPoint.get().direction, positionInfo.getDirection());

                if (bearingDiffernce > 60 && (100 - deadCount) > 30) {
                    notAlert = true;
                }

                AppLogger.verbose("LocationTracker", String.format(Locale.ENGLISH, "dead point bearingDifference = %d, dead count = %d, dead = %s", (int) bearingDiffernce, deadCount, notAlert));
            }

            if (notAlert) {
                alertListener.hideCameraWarning(context, lastAlertPoint);

                if(!pairMode && lastAlertPoint != null && lastAlertPoint.point.type == PointType.PairBegin){
                    pairMode = true;
                    pairPositions.clear();
                    AppLogger.verbose("LocationTracker", "Pair begin");
                } else if(pairMode && lastAlertPoint != null && lastAlertPoint.point.type == PointType.PairEnd){
                    pairMode = false;
                    pairPositions.clear();
                    AppLogger.verbose("LocationTracker", "Pair end");
                }

                ServiceLocator2.getTrackingService().setState(context, TrackingService.TrackingState.UseGps);
                lastAlertPoint = null;
                deadPoint.set(null);
            }
        }

        // activeSpeed keeps the limit of the most recent active point even when no point is active
        // now, so a tracked point can still be flushed with a limit after leaving the beam.
        logSavedFines(context, positionInfo, active, activeSpeed, distanceToActivePoint, newWarning, passedPoint);
    }

    /**
     * Tracks how far the driver exceeded a point's limit before its alert zone and inside its
     * control zone. It turns that into a saved-fine record once the point is no longer being
     * warned about.
     */
    private void logSavedFines(Context context, PositionInfo positionInfo, RadarPoint point, int pointSpeed, float distanceToPoint, Warning newWarning, boolean passed) {
        final int currentSpeed = accuracyOf(positionInfo);

        AppLogger.verbose("logSavedFines", String.format(Locale.ENGLISH,
                "Min distance = %.0f, " +
                        "lastLogSavedFinesPointId = %d, " +
                        "currentPointMaxExceedBeforeAlertZone = %d, " +
                        "point id = %d, " +
                        "point limit = %d, " +
                        "dirType = %s, " +
                        "speed = %d" +
                        "%s",
                distanceToPoint,
                loggedPointId,
                maxExceedBeforeAlertZone,
                point == null ? 0 : point.id,
                point == null ? -1 : point.speed,
                point == null ? "" : point.dirType.name(),
                currentSpeed,
                newWarning == null ? "" : ", warning"
        ));

        // A tracked point whose excess before the zone reached 20 is recorded once the active
        // point changes or disappears, or no warning is shown. The economy is computed from both
        // excesses and the limit, logged to ride statistics and analytics, and all three trackers
        // go back to their empty markers.
        if (loggedPointId != -1 && maxExceedBeforeAlertZone >= 20 && (point == null || point.id != loggedPointId || newWarning == null)) {
            Economy economy = Economy.calculate(context, maxExceedBeforeAlertZone, exceedInControlZone, pointSpeed);

            ServiceLocator2.getRideStatistics().logEconomy(context, economy);

            AnalyticsHelper.logSpeedDrop(context, maxExceedBeforeAlertZone, exceedInControlZone, economy);

            AppLogger.verbose("logSavedFines", String.format(Locale.ENGLISH,
                    "Log point %d, " +
                            "exceedBeforeAlertZone = %d, " +
                            "exceedInControlZone = %d, " +
                            "savedFineAmount = %d",
                    loggedPointId,
                    maxExceedBeforeAlertZone,
                    exceedInControlZone,
                    economy.getAmount()));

            loggedPointId = -1;
            maxExceedBeforeAlertZone = -1000;
            exceedInControlZone = -1000;
        }

        // Counts speeding under several conditions. A warning must be shown and passed, the point
        // must have a limit, and speed must be at least 20 over it. The id must differ from the
        // last one counted. The direction type must be other than Back, or the driver must be
        // behind the point at nonzero distance. For example, limit 60 and speed 81 counts; 79 does
        // not.
        if (newWarning != null && passed && point != null && point.speed > 0 && currentSpeed - point.speed >= 20
                && speedExceedPointId != point.id && (point.dirType != RadarPoint.DirectionType.Back || GeoUtils.isBehind(point, positionInfo) && distanceToPoint != 0)) {

            speedExceedPointId = point.id;

            ServiceLocator2.getRideStatistics().logSpeeding(context);

            AppLogger.verbose("logSavedFines", String.format(Locale.ENGLISH, "New speed exceed, point %d", speedExceedPointId));
        }

        // Uses the same speed tests, but for Front points or when the driver is ahead of the
        // point, and records the excess only while still outside the alert zone.
        if (newWarning != null && passed && point != null && point.speed > 0 && currentSpeed - point.speed >= 20
                && (point.dirType == RadarPoint.DirectionType.Front || GeoUtils.isAhead(point, positionInfo) && distanceToPoint != 0)) {

            // The alert zone is 0 for Back points and otherwise the point's distance capped at 500
            // m, so a point with distance 800 gives 500.
            int alertZone = point.dirType == RadarPoint.DirectionType.Back ? 0 : Math.min(500, point.distance);

            AppLogger.verbose("logSavedFines", String.format(Locale.ENGLISH, "alertZone = %d", alertZone));

            if (distanceToPoint > alertZone) {

                // A new point restarts both maxima from -1000 before its first excess is taken.
                if (loggedPointId != point.id) {
                    loggedPointId = point.id;
                    maxExceedBeforeAlertZone = -1000;
                    exceedInControlZone = -1000;
                    AppLogger.verbose("logSavedFines", String.format(Locale.ENGLISH, "New point %d, reset max exceed", loggedPointId ));
                }

                maxExceedBeforeAlertZone = Math.max(currentSpeed - point.speed, maxExceedBeforeAlertZone);

                AppLogger.verbose("logSavedFines", String.format(Locale.ENGLISH, "Max exceed for point %d is %d", loggedPointId, maxExceedBeforeAlertZone));
            }
        }

        // Inside 300 m the largest excess is kept; farther away it is reset to -1000, so only
        // excess within 300 m counts. This step has no 20 km/h threshold, so small or negative
        // excesses are recorded as well.
        if (newWarning != null && passed && point != null && point.speed > 0 && (point.dirType != RadarPoint.DirectionType.Back || GeoUtils.isBehind(point, positionInfo) && distanceToPoint != 0)) {
            if(distanceToPoint < 300) {
                exceedInControlZone = Math.max(currentSpeed - point.speed, exceedInControlZone);
            } else {
                exceedInControlZone = -1000;
            }
        }
    }

    /**
     * Sets baseUpdating before any work. Without a usable network, or with fake GPS, it removes
     * Firebase points and loads the local cache on a new thread. On that path it also registers
     * one connectivity receiver on the recorder when GPS is real and none exists yet. Otherwise it
     * downloads online on a new thread with up to two attempts. The threads call finishBaseUpdate
     * when their work is done, which clears the flag.
     */
    private static void startBaseUpdate(final Context context, final double lat, final double lon, final boolean fakeGps, final RecorderHost recorder, final String updateType, final String typeName) {
        AppLogger.debug("LocationTracker", "updateBase from " + updateType + " " + (fakeGps ? "offline" : "online"));

        baseUpdating = true;

        if (fakeGps || !AppUtils.isNetworkUsable(context, true)) {
            ServiceLocator2.getPointStorage().deleteFirebasePoints(context);

            if (!fakeGps && recorder != null && recorder.getReceiver() == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

                recorder.setReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context receiverContext, Intent intent) {
                        // Connectivity changes without a usable network, or while an update
                        // runs, are ignored. A usable one restarts the update online under a tag
                        // ending in _go_online.
                        if (!baseUpdating && AppUtils.isNetworkUsable(context, true)) {
                            AppLogger.verbose("LocationTracker", "updateBase: receive network change");
                            startBaseUpdate(receiverContext, lat, lon, false, recorder, "Появилось подключение", typeName + "_go_online");
                        }
                    }
                });

                // The receiver is kept on the recorder, so a later successful online download
                // unregisters it and clears it.
                context.registerReceiver(recorder.getReceiver(), intentFilter);
                AppLogger.verbose("LocationTracker", "updateBase: register receiver");
            }

            // The trace name carries the update type, so cache loads and online loads of each type
            // are timed separately.
            final Trace internalTrace = FirebasePerformance.getInstance().newTrace("base_load_cache_" + typeName);
            internalTrace.start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // finished marks that the empty-cache branch already called finishBaseUpdate
                    // and stopped the trace, so the finally block does not do it a second time. An
                    // exception still reaches finally, which finishes with update true.
                    boolean finished = false;
                    try {
                        AppLogger.verbose("LocationTracker", "Start local base update");

                        long startTime = Clock.now().getMillis();

                        InternetPoints cachePoints = DatabaseLoader.loadLocalByCoordinates(context, lat, lon);

                        if (cachePoints == null || cachePoints.points == null || cachePoints.points.size() == 0) {
                            AppLogger.logError("LocationTracker", "Local base is empty for " + lat + ", " + lon);
                            finishBaseUpdate(recorder, context, false);

                            internalTrace.stop();
                            finished = true;
                            return;
                        }

                        PointStorage.SyncResult syncResult = ServiceLocator2.getPointStorage().importRadarPoints(context, cachePoints);

                        applyBaseUpdate(context, startTime, updateType, 1, cachePoints, syncResult, "LocationTracker", true);
                    } catch (Exception e) {
                        AppLogger.error("LocationTracker", "local base update failed", e);
                    } finally {
                        if (!finished) {
                            finishBaseUpdate(recorder, context, true);
                            internalTrace.stop();
                        }
                    }
                }
            }).start();
        } else {
            final Trace onlineTrace = FirebasePerformance.getInstance().newTrace("base_update_" + typeName);
            onlineTrace.start();

            AppLogger.verbose("LocationTracker", "Start online base update");

            final long startTimestamp = Clock.now().getMillis();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    int attempts = 0;
                    boolean needLocal = false;

                    // At most two attempts; only an IOException leads to another. A success
                    // removes the connectivity receiver and tolerates one that was already
                    // unregistered. After a second failure, needLocal makes the Firebase points be
                    // deleted after the sync. finishBaseUpdate then gets false, so
                    // setOutdated(false) is skipped and no toast is shown.
                    while (attempts < 2) {
                        try {
                            downloadBase(context, lat, lon, recorder, startTimestamp, updateType, attempts + 1, "LocationTracker");
                            AppLogger.verbose("LocationTracker", "updateBase completed");

                            if (recorder != null && recorder.getReceiver() != null) {
                                try {
                                    context.unregisterReceiver(recorder.getReceiver());
                                } catch (IllegalArgumentException e) {
                                    AppLogger.error("LocationTracker", e.getMessage(), e);
                                }
                                recorder.setReceiver(null);
                            }

                            break;
                        } catch (IOException e) {
                            AppLogger.error("LocationTracker", "Base update on start failed", e);

                            // attempts is still 1 during the second try, so this marks that both
                            // attempts failed; the loop then ends with attempts at 2.
                            if (attempts == 1) {
                                needLocal = true;
                            }
                            attempts++;
                        }
                    }

                    // The sync runs after the loop whether the download succeeded or not.
                    Server.sync(context, ServiceLocator2.getPointStorage().loadMergePoints(context), "Обновление базы в поездке");

                    if (needLocal) {
                        ServiceLocator2.getPointStorage().deleteFirebasePoints(context);
                    }

                    finishBaseUpdate(recorder, context, !needLocal);
                    onlineTrace.stop();
                }
            }).start();
        }
    }

    /**
     * Clears the guard flag, marks the storage as not outdated only on success, and passes the
     * result to the recorder. It is called from the worker threads.
     */
    private static void finishBaseUpdate(RecorderHost recorder, Context context, boolean update) {
        baseUpdating = false;
        if (update && ServiceLocator2.getPointStorage() != null) {
            ServiceLocator2.getPointStorage().setOutdated(false);
        }

        if (recorder != null) {
            recorder.setRecordingActive(context, update);
        }
    }

    /**
     * Called from base update threads, so the success toast is posted to the main looper; a
     * failure shows nothing.
     */
    @Override
    public void setRecordingActive(final Context context, boolean active) {
        if (active) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.radar_toast_baseUpdated, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Drops the base position so the next fix reloads nearby points; the active point is cleared
     * only when active is true.
     */
    @Override
    public synchronized void setActive(boolean active) {
        AppLogger.verbose("LocationTracker", "Reset points");
        basePosition.set(null);

        if (active) {
            activePoint.set(null);
        }
    }

    /**
     * Repeated reports of the same status are ignored. UseGps and UseNetwork both set the GPS
     * tracking state, and LostGps sets the lost state. gpsFoundPlayed turns true only after the
     * lost sound has played, so the found sound plays only after a lost sound.
     */
    @Override
    public void onTrackingStatusChanged(final Context context, final TrackingStatus status) {
        if (gpsStatus != status) {
            gpsStatus = status;

            if (status == TrackingStatus.UseGps) {
                ServiceLocator2.getTrackingService().setState(context, TrackingService.TrackingState.UseGps);
                gpsLostPending = false;
                if (gpsFoundPlayed) {
                    gpsFoundPlayed = false;

                    AppLogger.info("LocationTracker", "play gps found");
                    ServiceLocator2.getAlerts().playSoundResource(context, R.raw.gps_found);
                    AnalyticsHelper.logGpsSignalFound();
                }
            }

            if (status == TrackingStatus.UseNetwork) {
                ServiceLocator2.getTrackingService().setState(context, TrackingService.TrackingState.UseGps);
            }

            if (status == TrackingStatus.LostGps) {
                ServiceLocator2.getTrackingService().setState(context, TrackingService.TrackingState.LostGps);
            }

            // A Start status, or a LostGps status before any lost sound has played, starts a
            // background wait when none is pending. The wait ends quietly at any check where GPS
            // is back, the pending flag was cleared, or the player is not running. An interrupted
            // sleep skips that round's check but still uses up one of the 15 rounds.
            if ((status == TrackingStatus.Start || (status == TrackingStatus.LostGps && !gpsFoundPlayed)) && !gpsLostPending) {
                gpsLostPending = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.verbose("LocationTracker", "start wait to play gps lost sound");
                        for (int i = 0; i < 15; ++i) {
                            try {
                                // Each sleep is one minute, so the lost sound plays only after
                                // about 15 minutes of continued loss.
                                Thread.sleep(60000);
                                if (gpsStatus != TrackingStatus.UseGps && gpsLostPending && ServiceLocator2.getPlayer().isRunning()) {
                                } else {
                                    AppLogger.verbose("LocationTracker", "end wait to play gps lost sound");
                                    return;
                                }
                            } catch (InterruptedException e) {
                                AppLogger.error("LocationTracker", "Gps lost waiting interrupted", e);
                            }
                        }

                        AppLogger.info("LocationTracker", "play gps lost");
                        ServiceLocator2.getAlerts().playSoundResource(context, R.raw.gps_lost);
                        AnalyticsHelper.sendGpsLostSignal(gpsFoundPlayed, gpsLostPending, status, gpsStatus, AppUtils.isRussianLocale(context));
                        gpsFoundPlayed = true;
                        gpsLostPending = false;
                    }
                }).start();
            }
        }
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    /**
     * Runs only when a first ride time is stored and the sent flag is not set. The time is
     * converted to seconds and sent on a new thread, and a missing analytics tracker only logs an
     * error.
     */
    public static void sendFirstRide(final Context context) {

        final AppPreferences preferences = new AppPreferences(context);

        final long daysFromLastChange = preferences.getFirstRideTime().get();
        final boolean daysResult = preferences.getFirstRideSent().get();

        if (!daysResult && daysFromLastChange != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Tracker googleTracker = ((DetectorApplication) context.getApplicationContext()).getTracker(DetectorApplication.TrackerType.APP_TRACKER);

                    if (googleTracker == null) {
                        AppLogger.logError("LocationTracker", "Empty GA tracker");
                    } else {
                        String clientId = AnalyticsIds.getClientId(googleTracker);

                        User.firstRide(context, clientId, User.getDeviceId(context), preferences.getFirstRideTime().get() / 1000);
                    }
                }
            }).start();
        }
    }

    /**
     * Plays the trip start sound, logs it, and stores the start time in preferences; the caller
     * sets the in-memory tripStartTime.
     */
    private void startTrip(Context context) {
        LongPreference tripStartWriter = new AppPreferences(context).getTripStartTime();
        Clock now = Clock.now();

        ServiceLocator2.getAlerts().playSoundResource(context, R.raw.trip_start);
        AnalyticsHelper.logHappyPathSound();

        tripStartWriter.set(now.getMillis());
    }

    /**
     * Unregisters the connectivity receiver if this tracker holds one, then stops mobile point
     * tracking.
     */
    public synchronized void stop(Context context) {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
        }
        mobilePoints.stop(context);
    }

    @Override
    public RadarPoint getNearestAlert() {
        return activePoint.get();
    }

    /**
     * Returns the elapsed time since the trip start, or the shared ZERO constant when there is no
     * trip; isDriving relies on getting back that exact instance.
     */
    @Override
    public RideDuration getDriveState() {
        return tripStartTime != null && tripStartTime.getMillis() != 0 ? new RideDuration(tripStartTime.getMillis(), Clock.now().getMillis()) : RideDuration.ZERO;
    }

    @Override
    public int getAlertCount() {
        return counter;
    }

    @Override
    public boolean isDriving() {
        return getDriveState() != RideDuration.ZERO;
    }

    @Override
    public boolean isMobileEnabled() {
        // mobilePoints is set in the constructor and never set to null in this class.
        return mobilePoints != null;
    }

    /**
     * Returns the points loaded around the base position, which is null before the first load.
     */
    @Override
    public synchronized List<RadarPoint> getAlerts() {
        return nearbyPoints;
    }
}
