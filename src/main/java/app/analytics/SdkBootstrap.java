/*
 * Passes a fixed application id to SDK initialization, or an id, key, version and flag to SDK
 * configuration.
 */
package app.analytics;

import android.content.Context;

public class SdkBootstrap {
    public static void initSdk(Context context) {
        SdkInitializer.init(context, "YOUR_APP_ID");
    }

    public static void initSdkWithConfig(Context context) {
        SdkConfigurator.configure(context, "YOUR_APP_ID", "YOUR_APP_KEY", "5.00", false);
    }
}
