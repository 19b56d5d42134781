// Stand-in for play-services-gcm's com.google.android.gms.gcm.Task, which is not served on Maven
// Central.
package com.google.android.gms.gcm;

/**
 * A unit of work for {@link GcmNetworkManager}: the service that runs it, its tag and its
 * conditions.
 */
public abstract class Task {

    private final String serviceName;
    private final String tag;
    private final boolean persisted;
    private final boolean requiresCharging;
    private final boolean updateCurrent;

    protected Task(String serviceName, String tag, boolean persisted, boolean requiresCharging,
            boolean updateCurrent) {
        this.serviceName = serviceName;
        this.tag = tag;
        this.persisted = persisted;
        this.requiresCharging = requiresCharging;
        this.updateCurrent = updateCurrent;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public boolean getRequiresCharging() {
        return requiresCharging;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }
}
