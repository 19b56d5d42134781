// Stand-in for play-services-gcm's com.google.android.gms.gcm.GcmNetworkManager, which is not
// served on Maven Central.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedules tasks for a {@link GcmTaskService}. The stand-in has no Play services to hand them to,
 * so it keeps every scheduled task, replacing one with the same tag and service when the new task
 * asks to update the current one.
 */
public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private final List<Task> scheduled = new ArrayList<>();

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        for (int i = 0; i < scheduled.size(); i++) {
            Task old = scheduled.get(i);
            if (old.getServiceName().equals(task.getServiceName()) && old.getTag() != null
                    && old.getTag().equals(task.getTag())) {
                if (task.isUpdateCurrent()) {
                    scheduled.set(i, task);
                }
                return;
            }
        }
        scheduled.add(task);
    }

    /** The tasks scheduled so far, for tests. */
    public synchronized List<Task> getScheduledTasks() {
        return new ArrayList<>(scheduled);
    }
}
