/*
 * Callback interface told by key when an entry changes or is deleted.
 */
package app.analytics;

public interface StatusListener {
    public void onKeyChanged(String key);
    public void onKeyDeleted(String key);
}
