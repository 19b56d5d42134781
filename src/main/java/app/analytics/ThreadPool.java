package app.analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool for network work, built on first use.
 */
public final class ThreadPool {
    private static ExecutorService executor;

    private ThreadPool() {
    }

    public static synchronized ExecutorService get() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(NetworkConfig.maxConnections, NetworkConfig.maxConnections, 60L,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("net"));
        }
        return executor;
    }
}
