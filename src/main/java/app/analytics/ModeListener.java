/*
 * Callback that AppModeManager invokes with the new screen after each real change.
 */
package app.analytics;

public interface ModeListener {
    void onModeChanged(AppScreen mode);
}
