package app.analytics;

/**
 * The platform the support layer was set up with.
 */
public class Platform {
    public final PlatformBridge bridge;

    public Platform(PlatformBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Knows the offset of the server clock.
     */
    public Logger getTimeProvider() {
        return bridge.getFileStore();
    }
}
