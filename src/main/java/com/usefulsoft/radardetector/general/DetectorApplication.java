package main.java.com.usefulsoft.radardetector.general;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import app.analytics.AppLogger;
import app.analytics.AppModeManager;
import app.analytics.AppScreen;
import app.analytics.CountryUtils;
import app.analytics.DetectorService;
import app.analytics.GpsLocationListener;
import app.analytics.RecorderControl;
import app.analytics.RemoteConfig;
import app.analytics.ServiceLocator2;
import app.analytics.SoundMode;
import app.analytics.VersionHelper;

/**
 * Приложение: создаёт сервисы (ServiceLocator2) и управляет запуском и остановкой детектора
 * (DetectorService, ServiceLocator2.getPlayer()).
 */
public class DetectorApplication extends Application implements DetectorService {

    private static final String TAG = "DetectorApplication";

    /**
     * Google Analytics property of the app. A placeholder: the real id is not in the sources.
     */
    private static final String GA_PROPERTY_ID = "GA_PROPERTY_ID";

    public enum TrackerType {
        /**
         * Трекер приложения
         */
        APP_TRACKER
    }

    private static DetectorApplication instance;
    /** The application instance the services were created for (once per process). */
    private static DetectorApplication initialized;

    private final EnumMap<TrackerType, Tracker> trackers = new EnumMap<>(TrackerType.class);
    private final AppComponent appComponent = new AppComponent();
    private final List<RecorderControl.RecordingCallback> stopListeners = new ArrayList<>();

    /**
     * Поездка запущена пользователем (от startDetection до stop)
     */
    private volatile boolean running;
    /**
     * Сервис поездки работает
     */
    private volatile boolean active;
    private volatile boolean volumeCheckNeeded;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        Fabric.with(this, new Crashlytics());
        VersionHelper.checkInstallVersion(this);
        preInit();
        CountryUtils.initCountry(this);
        RemoteConfig.updateConfig(this);
    }

    /**
     * Creates the services once; screens call it before their own onCreate.
     */
    public static synchronized void preInit() {
        if (initialized != instance && instance != null) {
            ServiceLocator2.init(instance, new GpsLocationListener(), new AppModeManager());
            initialized = instance;
            AppLogger.info(TAG, "services initialized");
        }
    }

    public static Context getContext() {
        return instance;
    }

    public static AppComponent getAppComponent(FragmentActivity activity) {
        return ((DetectorApplication) activity.getApplication()).appComponent;
    }

    public synchronized Tracker getTracker(TrackerType trackerType) {
        Tracker tracker = trackers.get(trackerType);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(GA_PROPERTY_ID);
            trackers.put(trackerType, tracker);
        }
        return tracker;
    }

    /**
     * Запуск детектора: стартует сервис поездки. The callback is told when the ride is stopped.
     *
     * @param from        откуда запущено (для аналитики)
     * @param quickLaunch запуск быстрым стартом
     * @param quickCommand команда быстрого запуска или null
     * @param startScreen экран, на котором запущен детектор (StartScreen value)
     */
    @Override
    public void startDetection(String from, boolean quickLaunch, String quickCommand, int startScreen, RecorderControl.RecordingCallback callback) {
        AppLogger.info(TAG, "start detection from " + from);
        if (callback != null) {
            registerListener(from, callback);
        }
        running = true;
        // Active from here, not only once the service is up: the ride screen checks the volume on its first resume.
        active = true;
        volumeCheckNeeded = true;
        Intent intent = new Intent(this, RideService.class)
                .putExtra(RideService.EXTRA_FROM, from)
                .putExtra(RideService.EXTRA_QUICK_LAUNCH, quickLaunch)
                .putExtra(RideService.EXTRA_QUICK_COMMAND, quickCommand)
                .putExtra(RideService.EXTRA_START_SCREEN, startScreen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Adds a listener told once when the ride stops (onComplete(true, 0)).
     */
    @Override
    public void registerListener(String from, RecorderControl.RecordingCallback callback) {
        synchronized (stopListeners) {
            stopListeners.add(callback);
        }
    }

    @Override
    public void stop(String from, final RecorderControl.RecordingCallback callback) {
        AppLogger.info(TAG, "stop detection from " + from);
        running = false;
        RecorderControl camera = ServiceLocator2.getCamera();
        if (camera != null && camera.isRecording()) {
            camera.stopRecording2(this, callback);
        } else if (callback != null) {
            callback.onComplete(true, 0);
        }
        stopService(new Intent(this, RideService.class));

        List<RecorderControl.RecordingCallback> listeners;
        synchronized (stopListeners) {
            listeners = new ArrayList<>(stopListeners);
            stopListeners.clear();
        }
        for (RecorderControl.RecordingCallback listener : listeners) {
            listener.onComplete(true, 0);
        }
    }

    @Override
    public void setSettings(AppScreen screen) {
        ServiceLocator2.getScreenController().setScreen(screen);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isMuted() {
        return ServiceLocator2.getAlerts().getMode() == SoundMode.Off;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isVolumeCheckNeeded() {
        return volumeCheckNeeded;
    }

    @Override
    public void setVolumeCheckNeeded(boolean volumeCheckNeeded) {
        this.volumeCheckNeeded = volumeCheckNeeded;
    }

    @Override
    public void reportProblem(String message, boolean sendReport, Throwable error, String info, String screen) {
        String text = message + (info != null ? ", " + info : "") + (screen != null ? ", экран " + screen : "");
        if (sendReport) {
            AppLogger.error(TAG, text, error != null ? error : new IllegalStateException(message));
        } else {
            AppLogger.logError(TAG, text);
        }
    }

    /**
     * Watches destroyed fragments so that the ones still reachable afterwards (leaks) can be
     * found.
     */
    public static class AppComponent {
        private final List<WeakReference<Fragment>> destroyedFragments = new ArrayList<>();

        public synchronized void onFragmentDestroyed(Fragment fragment) {
            AppLogger.verbose(TAG, "fragment destroyed: " + fragment.getClass().getSimpleName());
            destroyedFragments.add(new WeakReference<>(fragment));
        }

        /**
         * Destroyed fragments not yet collected.
         */
        public synchronized List<Fragment> getRetainedFragments() {
            List<Fragment> retained = new ArrayList<>();
            for (WeakReference<Fragment> reference : destroyedFragments) {
                Fragment fragment = reference.get();
                if (fragment != null) {
                    retained.add(fragment);
                }
            }
            return retained;
        }
    }
}
