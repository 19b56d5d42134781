package app.analytics;

/**
 * The body text of a cached response.
 */
public class CacheBody {
    public final String text;

    public CacheBody(String text) {
        this.text = text;
    }
}
