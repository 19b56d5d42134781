package app.analytics;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the delegate unless it is already running; a call made while it runs
 * is skipped.
 */
public class SingleFlightTask extends Task {
    private final AtomicBoolean running = new AtomicBoolean(false);
    
    private final Task delegate;
    
    public SingleFlightTask(Task delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public void run() {
        // Only the caller that switches the flag from false to true runs the delegate. A call that
        // overlaps it returns straight away without running anything.
        if (running.compareAndSet(false, true)) {
            try {
                delegate.run();
            } finally {
                // Cleared in finally, so a delegate that throws does not block every later run.
                running.set(false);
            }
        }
    }
}
