/*
 * Runs a task after a delay and returns a Task.
 */
package app.analytics;

interface DelayedScheduler {
    Task schedule(Task task, long delay);
}
