package app.analytics;

/**
 * The support database on the application context kept by ContextHolder.
 */
public class DefaultDataStore extends DataStore {
    public DefaultDataStore() {
        super(ContextHolder.getAppContext());
    }
}
