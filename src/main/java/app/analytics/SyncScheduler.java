/*
 * Tracks which sync types are pending and runs their registered listeners on the task runner,
 * retrying with backoff after failures or when the network is unavailable. start queues all types
 * and runs at once; requestSync queues one type and schedules a delayed run. The scheduled flag
 * allows only one delayed run at a time, and processPending clears it before working so failures
 * can schedule the next one.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncScheduler {
    private final TaskRunner taskRunner;
    private final PlatformBridge session;
    private final Backoff retryPolicy;
    /**
     * True while a delayed processPending task is queued and has not started yet.
     */
    private AtomicBoolean scheduled = new AtomicBoolean(false);
    private Map<SyncType, ReadyListener> listeners = new HashMap<>();
    /**
     * Synchronized because types are added by callers while the task runner removes them.
     */
    private Set<SyncType> pendingTypes = Collections.synchronizedSet(new HashSet<SyncType>());

    public SyncScheduler(TaskRunner taskRunner, PlatformBridge session) {
        this.taskRunner = taskRunner;
        this.session = session;
        // Configured with a 5 s base, a 60 s cap, a factor of 2, 10% randomness and at most 10
        // attempts.
        retryPolicy = new Backoff.Builder()
                .setBaseInterval(Delay.of(5, TimeUnit.SECONDS))
                .setMaxInterval(Delay.of(60, TimeUnit.SECONDS))
                .setMaxAttempts(10)
                .setRandomness(0.1f)
                .setMultiplier(2f)
                .setRetryRules(Backoff.RetryRules.STANDARD)
                .build();
    }

    /**
     * Schedules syncing. A sync is scheduled only if previous scheduled task has been completed.
     * No sync is scheduled when the policy reports a permanent error for the given code.
     *
     * @param errorCode: Code returned by previous failed sync attempt. 0 if not applicable.
     */
    private void scheduleSync(int errorCode) {
        // If a run is already queued, the type is still pending and will be picked up by that run.
        if (scheduled.compareAndSet(false, true)) {
            long delayInMillis = retryPolicy.nextInterval(errorCode);
            if (delayInMillis == -100L) {
                // The flag is cleared so a later requestSync can schedule again.
                scheduled.compareAndSet(true, false);
                return;
            }
            taskRunner.executeAfter(new Task() {
                @Override
                public void run() {
                    processPending();
                }
            }, delayInMillis);
        }
    }

    public void start() {
        pendingTypes.add(SyncType.ACCOUNT);
        pendingTypes.add(SyncType.CONVERSATION);
        pendingTypes.add(SyncType.FAQ);
        pendingTypes.add(SyncType.ANALYTICS);
        // Runs immediately, without any backoff delay.
        taskRunner.execute(new Task() {
            @Override
            public void run() {
                processPending();
            }
        });
    }

    public void requestSync(SyncType type, int errorCode) {
        pendingTypes.add(type);
        scheduleSync(errorCode);
    }

    public void registerListener(SyncType type, ReadyListener listener) {
        listeners.put(type, listener);
    }

    void processPending() {
        // Cleared first so the scheduleSync calls below can queue a new run.
        scheduled.compareAndSet(true, false);
        if(!session.isNetworkAvailable()) {
            // Without network nothing is removed and the retry uses error code 0.
            scheduleSync(0);
            return;
        }
        // A snapshot, so types added during processing stay pending for the next run.
        List<SyncType> pending = new ArrayList<>(pendingTypes);
        try {
            for (SyncType type : pending) {
                ReadyListener listener = listeners.get(type);
                if (listener != null) {
                    listener.onReady();
                }
                // Removed only after its listener returned; a type with no listener is removed
                // unchanged.
                pendingTypes.remove(type);
            }
            // Backoff restarts only after every type in the snapshot succeeded.
            retryPolicy.reset();
        } catch (HttpException e) {
            // The failing type and any not yet reached stay pending and are retried with the HTTP
            // status code.
            scheduleSync(e.getStatusCode());
        }
    }

    public enum SyncType {
        ACCOUNT,
        CONVERSATION,
        FAQ,
        ANALYTICS,
    }
}
