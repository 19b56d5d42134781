package app.analytics;

/**
 * The service locator under the name the update services and the support layer use; it hands
 * out the same instances as ServiceLocator2.
 */
public class ServiceLocator {

    /**
     * Хранилище точек
     */
    public static RadarDataSource getPointStorage() {
        return ServiceLocator2.getPointStorage();
    }

    /**
     * Лицензия и премиум
     */
    public static DetectorPolicy getLicense() {
        return ServiceLocator2.getSpeech();
    }
}
