package app.analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the caller's thread: on one thread in order, or on a pool when parallel.
 */
public class BackgroundExecutor {
    private final ExecutorService executor;

    public BackgroundExecutor(boolean parallel) {
        NamedThreadFactory threads = new NamedThreadFactory("bg");
        this.executor = parallel ? Executors.newCachedThreadPool(threads) : Executors.newSingleThreadExecutor(threads);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
