package app.analytics;

/**
 * Tracks running a task and any errors that happen
 */
public abstract class Task {
    /**
     * Set by whoever runs the task to record a failure; run() itself never writes it.
     */
    public Throwable error;
    public abstract void run();
}
