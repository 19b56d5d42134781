/*
 * Callback contract through which a listener receives a single chosen integer value.
 */
package app.analytics;

public interface IntValueListener {
    void onValueSelected(int value);
}
