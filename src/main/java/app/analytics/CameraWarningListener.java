/*
 * Callbacks to show and hide a camera warning and to report the warning now shown.
 */
package app.analytics;

import android.content.Context;

public interface CameraWarningListener {
    void showCameraWarning(Context context, int id, Warning warning, boolean isAlert);

    void hideCameraWarning(Context context, Warning warning);

    Warning getCurrentWarning();
}
