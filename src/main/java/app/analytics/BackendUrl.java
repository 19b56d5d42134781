package app.analytics;

/**
 * The one setting that points every base URL of the app at another backend (here: the stand-in
 * server in stubs/ on this machine). System property {@code backend.url}, e.g.
 * {@code http://127.0.0.1:8080}: the scheme and host of a given URL are replaced by it and the path
 * stays. Without the property the given URL stays as it is.
 */
public final class BackendUrl {

    public static final String PROPERTY = "backend.url";

    private BackendUrl() {
    }

    public static String of(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "/" : url.substring(path);
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
    }
}
