// Stand-in for play-services-gcm's com.google.android.gms.gcm.PeriodicTask, which is not served on
// Maven Central.
package com.google.android.gms.gcm;

/**
 * A task repeated every {@link #getPeriod()} seconds, run within the last {@link #getFlex()}
 * seconds of each period.
 */
public class PeriodicTask extends Task {

    private final long period;
    private final long flex;

    private PeriodicTask(Builder builder) {
        super(builder.serviceName, builder.tag, builder.persisted, builder.requiresCharging,
                builder.updateCurrent);
        this.period = builder.period;
        this.flex = builder.flex;
    }

    public long getPeriod() {
        return period;
    }

    public long getFlex() {
        return flex;
    }

    public static class Builder {
        private String serviceName;
        private String tag;
        private boolean persisted;
        private boolean requiresCharging;
        private boolean updateCurrent;
        private long period = -1;
        private long flex = -1;

        public Builder setPeriod(long periodInSeconds) {
            period = periodInSeconds;
            return this;
        }

        public Builder setFlex(long flexInSeconds) {
            flex = flexInSeconds;
            return this;
        }

        public Builder setPersisted(boolean isPersisted) {
            persisted = isPersisted;
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> gcmTaskService) {
            serviceName = gcmTaskService.getName();
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        /** Without a flex the task may run at any time in its period. */
        public PeriodicTask build() {
            if (serviceName == null) {
                throw new IllegalArgumentException("Must provide a GcmTaskService to run the task");
            }
            if (period <= 0) {
                throw new IllegalArgumentException("Must provide a positive period");
            }
            if (flex < 0) {
                flex = period;
            }
            return new PeriodicTask(this);
        }
    }
}
