package app.analytics;

import android.app.Application;
import android.content.Context;

/**
 * Sets up the support layer: the application context, the platform (app id, version, key that
 * signs the requests) and the session tracking of the app's activities.
 */
public final class SdkConfigurator {
    /**
     * The application the session tracking is registered with.
     */
    private static Application application;

    private SdkConfigurator() {
    }

    public static synchronized void configure(Context context, String appId, String appKey, String appVersion,
                                              boolean disableAnimations) {
        Context appContext = context.getApplicationContext();
        ContextHolder.setAppContext(appContext);
        CacheManager.getInstance().settings.disableAnimations = disableAnimations;
        PlatformProvider.getInstance().platform = new Platform(new AndroidPlatform(appContext, appId, appVersion, appKey));
        if (appContext instanceof Application && appContext != application) {
            application = (Application) appContext;
            application.registerActivityLifecycleCallbacks(SessionTracker.getInstance());
            // A new application is a new process on a device; where statics outlive one (a test
            // host), the session counts of the last one are dropped, in turn with the tracker's
            // own steps.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SessionTracker.startedCount = 0;
                    SessionTracker.stoppedCount = 0;
                    SessionTracker.sessionActive = false;
                    SessionTracker.changingConfig = false;
                    SessionTracker.reviewHelper = null;
                }
            });
        }
    }
}
