package main.java.com.usefulsoft.radardetector.general;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;

import app.analytics.ActionManager;
import app.analytics.ActionNotifier;
import app.analytics.AnalyticsHelper;
import app.analytics.AppLogger;
import app.analytics.AppPreferences;
import app.analytics.AudioState;
import app.analytics.DetectorFactory;
import app.analytics.GeoUtils;
import app.analytics.LocationTracker;
import app.analytics.LocationTracker2;
import app.analytics.ServiceLocator2;
import app.analytics.TestDataPlayer;
import app.analytics.TrackingService;

/**
 * Сервис поездки: отслеживание GPS, предупреждения о камерах и уведомление поездки (id 1, канал
 * ride). Started by DetectorApplication.startDetection and stopped by its stop.
 */
public class RideService extends Service {

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_QUICK_LAUNCH = "quickLaunch";
    public static final String EXTRA_QUICK_COMMAND = "quickCommand";
    public static final String EXTRA_START_SCREEN = "startScreen";

    private static final String TAG = "RideService";
    private static final int NOTIFICATION_ID = 1;

    private LocationTracker2 tracker;
    private boolean started;
    private boolean testData;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.info(TAG, "onCreate");
        ServiceLocator2.setRideService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TrackingService notification = ServiceLocator2.getTrackingService();
        startForeground(NOTIFICATION_ID, notification.buildNotification(this));
        if (!started) {
            started = true;
            String from = intent != null ? intent.getStringExtra(EXTRA_FROM) : null;
            String quickCommand = intent != null ? intent.getStringExtra(EXTRA_QUICK_COMMAND) : null;
            startRide(from, quickCommand);
        }
        return START_STICKY;
    }

    private void startRide(String from, String quickCommand) {
        AppLogger.info(TAG, "start ride from " + from);
        Context context = getApplicationContext();

        AudioState alerts = ServiceLocator2.getAlerts();
        alerts.allowSounds(true);
        alerts.detectBluetooth(context);

        // The tracker must be set before the location tracker starts: its status changes read it.
        tracker = new LocationTracker2(DetectorFactory.create(), ServiceLocator2.getWarningDisplay(), from, quickCommand);
        tracker.setActive(true);
        ServiceLocator2.setTracker(tracker);

        LocationTracker detector = ServiceLocator2.getDetector();
        detector.start(context);
        detector.addListener(context, tracker);

        ServiceLocator2.getTrackingService().start(context);
        ServiceLocator2.getTrackingService().setState(context, TrackingService.TrackingState.Start);
        ServiceLocator2.getPlayer().setActive(true);

        // A test track from the settings replaces the real location source.
        testData = !"GPS".equals(new AppPreferences(context).getLocationSource().get());
        if (testData) {
            final Context playerContext = context;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TestDataPlayer.play(playerContext, ServiceLocator2.getDetector());
                }
            }).start();
        } else {
            requestLocationUpdates(true);
        }
    }

    /**
     * Network and GPS fixes until GPS is accurate; then GPS only.
     */
    private void requestLocationUpdates(boolean withNetwork) {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        LocationTracker detector = ServiceLocator2.getDetector();
        try {
            locationManager.removeUpdates(detector);
            if (withNetwork && locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, GeoUtils.getTickInterval(), 0, detector);
            }
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GeoUtils.getTickInterval(), 0, detector);
            }
        } catch (SecurityException e) {
            AppLogger.error(TAG, "no location permission", e);
        }
    }

    /**
     * Switches to GPS fixes only (GpsLocationListener, once two accurate GPS fixes came).
     */
    public void restartLocationUpdates() {
        AppLogger.debug(TAG, "restart location updates: GPS only");
        if (!testData) {
            requestLocationUpdates(false);
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.info(TAG, "onDestroy");
        Context context = getApplicationContext();
        if (started) {
            if (testData) {
                TestDataPlayer.stop();
            } else {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationManager.removeUpdates(ServiceLocator2.getDetector());
            }

            ServiceLocator2.getRideStatistics().endRide(context);
            ServiceLocator2.getDetector().stop(context);
            tracker.stop(context);
            // A warning still shown (screen or popup) ends with the ride.
            ServiceLocator2.getWarningDisplay().hideCameraWarning(context, null);
            ServiceLocator2.getAlerts().stopAllSounds(true);
            // Stop posts the end-of-ride summary (id 2) when no ride screen is shown; it stays until
            // the statistics are viewed.
            ServiceLocator2.getTrackingService().setState(context, TrackingService.TrackingState.Stop);
            ServiceLocator2.setTracker(null);
            // A promo timer that fired during the ride shows its notification now.
            if (ActionManager.isAlarmOnStop(context)) {
                ActionManager.setAlarmOnStop(context, false);
                ActionNotifier.showNotification(context);
                AnalyticsHelper.logPromoPushShownAtStop();
            }
        }
        ServiceLocator2.getPlayer().setActive(false);
        stopForeground(true);
        ServiceLocator2.setRideService(null);
        super.onDestroy();
    }
}
