package app.analytics;

/**
 * The service locator under the name the update services and the support layer use; it hands
 * out the same instances as ServiceLocator2.
 */
public class ServiceLocator {

    /**
     * Хранилище точек
     */
    public static RadarDataSource getSettings() {
        return ServiceLocator2.getSettings();
    }

    /**
     * Лицензия и премиум
     */
    public static DetectorPolicy getLicense() {
        return ServiceLocator2.getSpeech();
    }
}
