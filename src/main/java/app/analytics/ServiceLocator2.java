/*
 * Static registry that holds one shared instance of each app service. init creates the storage,
 * sound, display, recorder, license, notification, statistics and settings objects from the
 * context and keeps the detector and screen controller passed in. The matching getters return null
 * until init has run. The ride service and the tracker are set by their own setters at any time.
 * Only tracker access is synchronized. getPlayer casts the application context itself to
 * DetectorService.
 */
package app.analytics;

import android.content.Context;

import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.general.RideService;

/**
 * Сервис локатор
 *
 */

public class ServiceLocator2 {

    private static RadarDataSource pointStorage;
    private static SettingStore settingStore;
    private static AudioState alerts;
    private static CameraWarningListener warningDisplay;
    private static DetectorPolicy speech;
    private static TrackingService trackingService;
    private static RecorderControl camera;
    private static RideStatisticsTracker rideStatistics;
    private static RideService rideService;
    private static Configurable history;

    private static LocationTracker detector;
    private static ScreenController screenController;
    private static AlertSource tracker;

    /**
     * Each call creates new instances and replaces all of these references, so objects already
     * handed out are no longer the shared ones. Ride service and tracker are left untouched.
     */
    public static void init(Context context, LocationTracker detector, ScreenController screenController) {
        ServiceLocator2.detector = detector;
        ServiceLocator2.screenController = screenController;
        pointStorage = new PointStorage(context);
        settingStore = new ValueHolder();
        alerts = new WarningSoundPlayer(context);
        history = new SettingsInitializer(context);
        warningDisplay = new CameraWarningDisplay();
        camera = new RecorderService(context);
        speech = new LicenseManager();
        trackingService = new NotificationService(context);
        rideStatistics = new RideStatistics();
    }

    public static void setRideService(RideService rideService) {
        ServiceLocator2.rideService = rideService;
    }

    /**
     * Synchronized on the class together with getTracker, so a tracker set on one thread is seen
     * by readers on other threads.
     */
    public synchronized static void setTracker(AlertSource tracker) {
        ServiceLocator2.tracker = tracker;
    }

    public static Context getContext() {
        return DetectorApplication.getContext();
    }

    public static RideService getRideService() {
        return rideService;
    }

    public synchronized static AlertSource getTracker() {
        return tracker;
    }

    public static LocationTracker getDetector() {
        return detector;
    }

    public static ScreenController getScreenController() {
        return screenController;
    }

    public static RadarDataSource getPointStorage() {
        return pointStorage;
    }

    public static SettingStore getSettingStore() {
        return settingStore;
    }

    public static AudioState getAlerts() {
        return alerts;
    }

    /**
     * The cast throws ClassCastException unless the application context implements
     * DetectorService.
     */
    public static DetectorService getPlayer() {
        return (DetectorService) DetectorApplication.getContext();
    }

    public static CameraWarningListener getWarningDisplay() {
        return warningDisplay;
    }

    public static RecorderControl getCamera() {
        return camera;
    }

    public static DetectorPolicy getSpeech() {
        return speech;
    }

    public static TrackingService getTrackingService() {
        return trackingService;
    }

    public static RideStatisticsTracker getRideStatistics() {
        return rideStatistics;
    }
}
