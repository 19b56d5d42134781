package app.analytics;

import android.content.Context;

/**
 * Sets up the support layer with the app id alone, unless it is set up already: the app's own
 * version name, the app id as the signing key, animations on.
 */
public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void init(Context context, String appId) {
        Platform platform = PlatformProvider.getInstance().platform;
        // Already set up for this app and application (as the main screen's start does): kept, so
        // its core and the requests under way go on.
        if (platform != null && appId.equals(platform.bridge.getAppId())
                && ContextHolder.getAppContext() == context.getApplicationContext()) {
            return;
        }
        SdkConfigurator.configure(context, appId, appId, DeviceInfo.getPackageInfo2(context).versionName, false);
    }
}
