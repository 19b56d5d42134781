package app.analytics;

/**
 * The resource a cache entry belongs to (its URL).
 */
public class ResourceDescriptor {
    public final String url;

    public ResourceDescriptor(String url) {
        this.url = url;
    }
}
