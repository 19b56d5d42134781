package app.analytics;

/**
 * Request bookkeeping kept in the platform's key-value store: the last ETag of each route and the
 * offset of the server clock from the device clock.
 */
public class Logger {
    private static final String ETAG_PREFIX = "etag:";
    private static final String SERVER_TIME_DELTA = "server_time_delta";

    private final KeyValueStore store;

    public Logger(KeyValueStore store) {
        this.store = store;
    }

    /**
     * Null when no ETag was stored for the route.
     */
    public String getEtag(String route) {
        return store.getString(ETAG_PREFIX + route);
    }

    public void setEtag(String route, String etag) {
        store.putString(ETAG_PREFIX + route, etag);
    }

    /**
     * Takes the server's time in millis and keeps its offset from the device clock (Clock, which
     * TimeUtil adds it to).
     */
    public void setServerEpoch(long serverEpochMillis) {
        store.putString(SERVER_TIME_DELTA, String.valueOf(serverEpochMillis - Clock.now().getMillis()));
    }

    /**
     * Millis to add to the device clock to get the server's time; 0 until a server time was seen.
     */
    public long getServerTimeDelta() {
        String delta = store.getString(SERVER_TIME_DELTA);
        return delta == null ? 0L : Long.parseLong(delta);
    }
}
