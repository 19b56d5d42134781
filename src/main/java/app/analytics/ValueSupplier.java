/*
 * Supplies a value on demand; RetryScheduler uses it to probe the connectivity status.
 */
package app.analytics;

public interface ValueSupplier<T> {
    T get();
}
