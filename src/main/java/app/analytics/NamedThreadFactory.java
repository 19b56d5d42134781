/*
 * Creates threads named "HS-<prefix>-t-<n>", numbered from 1 for each factory; for example, prefix
 * "net" gives HS-net-t-1 and then HS-net-t-2.
 */
package app.analytics;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    
    /**
     * Atomic, so concurrent newThread calls never get the same number.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    
    private final String namePrefix;
    
    public NamedThreadFactory(final String namePrefix) {
        this.namePrefix = namePrefix;
    }
    
    @Override
    public Thread newThread(Runnable runnable) {
        final String name;
        name = "HS-" + namePrefix + "-t-" + threadNumber.getAndIncrement();
        final Thread thread = new Thread(runnable, name);
        return thread;
    }
    
}
