package app.analytics;

import android.content.Context;

/**
 * Sets up the support layer with the app id alone: the app's own version name, the app id as
 * the signing key, animations on.
 */
public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void init(Context context, String appId) {
        SdkConfigurator.configure(context, appId, appId, DeviceInfo.getPackageInfo2(context).versionName, false);
    }
}
