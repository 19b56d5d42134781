package app.analytics;

import android.app.Application;
import android.content.Context;

/**
 * Sets up the support layer: the application context, the platform (app id, version, key that
 * signs the requests) and the session tracking of the app's activities.
 */
public final class SdkConfigurator {
    private SdkConfigurator() {
    }

    public static synchronized void configure(Context context, String appId, String appKey, String appVersion,
                                              boolean disableAnimations) {
        Context appContext = context.getApplicationContext();
        ContextHolder.setAppContext(appContext);
        CacheManager.getInstance().settings.disableAnimations = disableAnimations;
        boolean first = PlatformProvider.getInstance().platform == null;
        PlatformProvider.getInstance().platform = new Platform(new AndroidPlatform(appContext, appId, appVersion, appKey));
        if (first && appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(SessionTracker.getInstance());
        }
    }
}
