package app.analytics;

/**
 * The message codes ContextStore.build sends to its handlers.
 */
public final class SearchIndexStatus {
    public static final int STARTED = 0;
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;

    private SearchIndexStatus() {
    }
}
