package app.analytics;

/**
 * Schedules tasks on a TaskRunner after a delay in millis.
 */
public class TaskScheduler implements DelayedScheduler {
    private final TaskRunner runner;

    public TaskScheduler(TaskRunner runner) {
        this.runner = runner;
    }

    @Override
    public Task schedule(Task task, long delay) {
        runner.executeAfter(task, delay);
        return task;
    }
}
