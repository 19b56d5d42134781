package app.analytics;

/**
 * Called when the user confirms an action, e.g. taps a settings row.
 */
public interface ConfirmListener {

    void onConfirmed();
}
