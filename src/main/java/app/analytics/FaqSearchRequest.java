package app.analytics;

/**
 * How a FAQ search matches the query.
 */
public final class FaqSearchRequest {
    private FaqSearchRequest() {
    }

    public enum SearchType {
        /**
         * Every word of the query must start a word of the FAQ's title, body or tags.
         */
        KEYWORD_SEARCH
    }
}
