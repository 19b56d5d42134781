package app.analytics;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one at a time on a background thread, now or after a delay. A task that throws has
 * the failure recorded in its error field and logged; the thread goes on with the next task.
 */
public class TaskRunner {
    private final ScheduledExecutorService executor;

    public TaskRunner(String name) {
        this.executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(name));
    }

    public void execute(Task task) {
        executor.execute(guard(task));
    }

    public void executeAfter(Task task, long delayMillis) {
        executor.schedule(guard(task), delayMillis, TimeUnit.MILLISECONDS);
    }

    private static Runnable guard(final Task task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    task.error = e;
                    Log2.error("TaskRunner", "Task failed", e);
                }
            }
        };
    }
}
