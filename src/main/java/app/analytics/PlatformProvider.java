package app.analytics;

/**
 * Holds the platform set up by SdkConfigurator; null before that.
 */
public final class PlatformProvider {
    private static final PlatformProvider instance = new PlatformProvider();

    public volatile Platform platform;

    private PlatformProvider() {
    }

    public static PlatformProvider getInstance() {
        return instance;
    }
}
