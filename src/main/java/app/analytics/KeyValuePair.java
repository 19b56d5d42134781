package app.analytics;

/**
 * One name/value pair, such as an HTTP header or a form parameter.
 */
public class KeyValuePair {
    public final String key;
    public final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
