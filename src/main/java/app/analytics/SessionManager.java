package app.analytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the session listeners when the app's session starts and ends.
 */
public class SessionManager {
    private final List<SessionListener> listeners = new CopyOnWriteArrayList<SessionListener>();
    private volatile boolean active;

    public void addListener(SessionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    public boolean isActive() {
        return active;
    }

    public void startSession() {
        active = true;
        for (SessionListener listener : listeners) {
            listener.onSessionStart();
        }
    }

    public void endSession() {
        active = false;
        for (SessionListener listener : listeners) {
            listener.onSessionEnd();
        }
    }
}
