package app.analytics;

/**
 * Hands out the one ServiceLocator of the app.
 */
public class ServiceLocatorFactory {

    private static final ServiceLocator instance = new ServiceLocator();

    public static ServiceLocator get() {
        return instance;
    }
}
