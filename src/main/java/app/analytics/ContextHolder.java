package app.analytics;

import android.content.Context;

/**
 * The application context and the support layer's core, reachable from anywhere.
 */
public final class ContextHolder {
    private static Context appContext;

    private ContextHolder() {
    }

    public static synchronized Context getAppContext() {
        return appContext;
    }

    public static synchronized void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Null until SdkConfigurator set up the platform.
     */
    public static Platform getPlatform() {
        return PlatformProvider.getInstance().platform;
    }

    /**
     * The platform's API client; the platform must be set up by then.
     */
    public static CoreApi getCoreApi() {
        return getPlatform().bridge.getApiClient();
    }
}
