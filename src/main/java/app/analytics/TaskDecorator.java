/*
 * A single method mapping one Task to the Task to use in its place.
 */
package app.analytics;

public interface TaskDecorator {
    Task decorate(Task task);
}
