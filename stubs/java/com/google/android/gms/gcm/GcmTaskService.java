// Stand-in for play-services-gcm's com.google.android.gms.gcm.GcmTaskService, which is not served
// on Maven Central.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that runs the tasks scheduled for it through {@link GcmNetworkManager}. A start intent
 * with action {@link #SERVICE_ACTION_EXECUTE_TASK} and extra {@code tag} runs
 * {@link #onRunTask} on a worker thread.
 */
public abstract class GcmTaskService extends Service {

    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";

    /** Result of the last task run, -1 before any. */
    public volatile int lastResult = -1;

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final TaskParams params = new TaskParams(intent.getStringExtra("tag"), intent.getExtras());
        new Thread(new Runnable() {
            @Override
            public void run() {
                lastResult = onRunTask(params);
                stopSelf(startId);
            }
        }, "GcmTaskService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
