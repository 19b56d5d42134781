package app.analytics;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Exponential backoff: each nextInterval call gives the base interval times multiplier to the power
 * of the calls made since the last reset, capped at the maximum, spread by +/- randomness. It gives
 * STOP (-100) when the status may not be retried or the attempts are used up.
 */
public class Backoff {
    public static final long STOP = -100L;

    private final long baseMillis;
    private final long maxMillis;
    private final float randomness;
    private final float multiplier;
    private final int maxAttempts;
    private final RetryRules retryRules;
    private final Random random = new Random();
    private int attempts;

    private Backoff(Builder builder) {
        this.baseMillis = builder.baseInterval.toMillis();
        this.maxMillis = builder.maxInterval.toMillis();
        this.randomness = builder.randomness;
        this.multiplier = builder.multiplier;
        this.maxAttempts = builder.maxAttempts;
        this.retryRules = builder.retryRules;
    }

    /**
     * The delay in millis before the next try after a try that ended with the given status.
     */
    public synchronized long nextInterval(int status) {
        if (!retryRules.canRetry(status) || attempts >= maxAttempts) {
            return STOP;
        }
        double interval = Math.min(baseMillis * Math.pow(multiplier, attempts), maxMillis);
        attempts++;
        double spread = interval * randomness;
        return Math.round(interval - spread + random.nextDouble() * 2 * spread);
    }

    public synchronized void reset() {
        attempts = 0;
    }

    /**
     * Which statuses end the retries.
     */
    public enum RetryRules {
        /**
         * Everything is retried except the statuses in HttpStatus.nonRetriableStatusCodes.
         */
        STANDARD;

        boolean canRetry(int status) {
            return !HttpStatus.nonRetriableStatusCodes.contains(status);
        }
    }

    public static class Builder {
        private Delay baseInterval = Delay.of(1L, TimeUnit.SECONDS);
        private Delay maxInterval = Delay.of(1L, TimeUnit.MINUTES);
        private float randomness;
        private float multiplier = 1f;
        private int maxAttempts = Integer.MAX_VALUE;
        private RetryRules retryRules = RetryRules.STANDARD;

        public Builder setBaseInterval(Delay baseInterval) {
            this.baseInterval = baseInterval;
            return this;
        }

        public Builder setMaxInterval(Delay maxInterval) {
            this.maxInterval = maxInterval;
            return this;
        }

        public Builder setRandomness(float randomness) {
            this.randomness = randomness;
            return this;
        }

        public Builder setMultiplier(float multiplier) {
            this.multiplier = multiplier;
            return this;
        }

        public Builder setMaxAttempts(int maxAttempts) {
            this.maxAttempts = maxAttempts;
            return this;
        }

        public Builder setRetryRules(RetryRules retryRules) {
            this.retryRules = retryRules;
            return this;
        }

        public Backoff build() {
            return new Backoff(this);
        }
    }
}
