/*
 * Holds the current app screen and tells registered ModeListener objects when it changes.
 * setScreen notifies every listener, in registration order, only when the new screen differs from
 * the stored one. Mode listeners are held strongly in a list guarded by its own lock, while the
 * single warning listener is held through a weak reference.
 */
package app.analytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AppModeManager implements ScreenController {
    private AppScreen mode = AppScreen.Background;
    /**
     * Starts out empty, so getWarningListener returns null until a listener is set and again once
     * the referent has been garbage collected.
     */
    private WeakReference<CameraWarningListener> listener = new WeakReference<>(null);
    private ArrayList<ModeListener> modeListeners = new ArrayList<>();

    @Override
    public AppScreen getScreen() {
        return mode;
    }

    @Override
    public void setScreen(AppScreen mode) {
        if (this.mode != mode) {
            this.mode = mode;
            synchronized (modeListeners) {
                for (ModeListener listener : modeListeners) {
                    listener.onModeChanged(mode);
                }
            }
        }
    }

    @Override
    public void setWarningListener(CameraWarningListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void setStateListener(ModeListener stateListener) {
        // A null listener is ignored, but the same listener added twice is notified twice.
        if (stateListener != null) {
            synchronized (modeListeners) {
                modeListeners.add(stateListener);
            }
        }
    }
    @Override
    public CameraWarningListener getWarningListener() {
        return listener.get();
    }
}
