/*
 * enable(policy) sets enabled and, only when the policy changes, queues that policy's task with
 * delay 0. When a task runs, it probes connectivity, feeds the status to its own Backoff and
 * queues itself again with the returned delay. It stops when nextInterval returns -100, when the
 * scheduler is disabled, or when the other policy is active. disable clears both enabled and
 * policy. A scheduled flag per task keeps at most one pending run of each.
 */
package app.analytics;

import java.util.concurrent.TimeUnit;

/**
 * Keeps a retry task scheduled for repeated future execution until disabled
 *
 * <p>There are two paths, one conservative (growing backoff) and one aggressive
 * (short fixed delay).</p>
 */
public class RetryScheduler {
    private final TaskScheduler scheduler;

    /**
     * Which of the two retry tasks is active
     */
    public enum Policy {
        AGGRESSIVE, CONSERVATIVE
    }

    /**
     * Set when conservativeTask is queued and cleared when its run starts, so scheduleConservative
     * never queues it twice.
     */
    boolean conservativeScheduled;

    boolean aggressiveScheduled;

    boolean enabled = false;

    /**
     * This is null after disable, so enabling again with the same policy still schedules its task.
     */
    public Policy policy = null;

    private final Task aggressiveTask;

    private final Task conservativeTask;

    public RetryScheduler(TaskScheduler scheduler,
                          ValueSupplier<Integer> connectivitySupplier) {
        this.scheduler = scheduler;
        this.aggressiveTask = createAggressiveTask(connectivitySupplier);
        this.conservativeTask = createConservativeTask(connectivitySupplier);
    }

    /**
     * Each task keeps its own Backoff, which persists across runs and is reset on a 200 or when
     * the task stops.
     */
    private Task createConservativeTask(ValueSupplier<Integer> connectivitySupplier) {
        return new Task() {
            private Backoff backoff = new Backoff.Builder()
                    .setBaseInterval(Delay.of(5L, TimeUnit.SECONDS))
                    .setMaxInterval(Delay.of(1L, TimeUnit.MINUTES))
                    .setRandomness(0.1f)
                    .setMultiplier(2.0f)
                    .setRetryRules(Backoff.RetryRules.STANDARD)
                    .build();

            @Override
            public void run() {
                // Cleared first, so the reschedule inside this same run is not blocked by the
                // flag.
                conservativeScheduled = false;
                if (enabled && policy == Policy.CONSERVATIVE) {
                    int status;
                    try {
                        status = connectivitySupplier.get();
                    } catch (HttpException ex) {
                        if (!(ex.type instanceof NetworkError)) {
                            throw ex;
                        }
                        status = HttpStatus.CODE_1;
                    }
                    // status is an int and OK is an Integer, so == unboxes and compares values; a
                    // 200 restarts the backoff before the next interval is taken.
                    if (status == HttpStatus.OK) {
                        backoff.reset();
                    }
                    final long delay = backoff.nextInterval(status);
                    // When nextInterval returns -100 the task is not queued again, and with its
                    // flag already false a later applyPolicy can queue it anew.
                    if (delay != -100) {
                        scheduleConservative(delay);
                    }
                } else {
                    // Reached when disabled or when the other policy is active; the task stops,
                    // and its next activation starts from a fresh backoff.
                    backoff.reset();
                }
            }
        };
    }

    /**
     * Same loop as the conservative task, but base and max are both 3 seconds, with multiplier 1
     * and no randomness.
     */
    private Task createAggressiveTask(ValueSupplier<Integer> connectivitySupplier) {
        return new Task() {
            private Backoff backoff = new Backoff.Builder()
                    .setBaseInterval(Delay.of(3L, TimeUnit.SECONDS))
                    .setMaxInterval(Delay.of(3L, TimeUnit.SECONDS))
                    .setRandomness(0.0f)
                    .setMultiplier(1.0f)
                    .setRetryRules(Backoff.RetryRules.STANDARD)
                    .build();

            @Override
            public void run() {
                aggressiveScheduled = false;
                if (enabled && policy == Policy.AGGRESSIVE) {
                    int status;
                    try {
                        status = connectivitySupplier.get();
                    } catch (HttpException ex) {
                        if (!(ex.type instanceof NetworkError)) {
                            throw ex;
                        }
                        status = HttpStatus.CODE_1;
                    }
                    if (status == HttpStatus.OK) {
                        backoff.reset();
                    }
                    final long delay = backoff.nextInterval(status);
                    if (delay != -100) {
                        scheduleAggressive(delay);
                    }
                } else {
                    backoff.reset();
                }
            }
        };
    }

    /**
     * A null or unchanged policy is ignored, so calling enable(AGGRESSIVE) twice queues one run. A
     * switch leaves the old task queued; when it runs, it sees the new policy, resets its backoff
     * and stops.
     */
    private void applyPolicy(Policy policy) {
        if (policy != null && !policy.equals(this.policy)) {
            this.policy = policy;
            switch (policy) {
                case AGGRESSIVE:
                    scheduleAggressive(0L);
                    break;
                case CONSERVATIVE:
                    scheduleConservative(0L);
                default:
                    break;
            }
        }
    }

    public synchronized void disable() {
        enabled = false;
        policy = null;
    }

    /**
     * Called from applyPolicy with delay 0 and from the task's own run with the backoff delay.
     */
    void scheduleConservative(long delay) {
        if (!conservativeScheduled) {
            conservativeScheduled = true;
            scheduler.schedule(conservativeTask, delay);
        }
    }

    /**
     * Synchronized with disable; enabled is set before applyPolicy, so the task queued at delay 0
     * finds the scheduler enabled.
     */
    public synchronized void enable(Policy policy) {
        enabled = true;
        applyPolicy(policy);
    }

    void scheduleAggressive(long delay) {
        if (!aggressiveScheduled) {
            aggressiveScheduled = true;
            scheduler.schedule(aggressiveTask, delay);
        }
    }
}
