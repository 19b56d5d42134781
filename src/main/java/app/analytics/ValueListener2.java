/*
 * Callback that ValueHolder invokes with each value passed to setValue.
 */
package app.analytics;

public interface ValueListener2 {
    void onValueChanged(int value);
}
