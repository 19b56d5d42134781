// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService, which firebase-iid had up to
// version 17 and which the served firebase-iid 20.0.1 no longer has (FirebaseInstanceId itself is
// served).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that is told when the instance id token changes. Each start with the action
 * {@link #ACTION_TOKEN_REFRESH} calls {@link #onTokenRefresh()} on a worker thread, as the real
 * one does, and then stops that start.
 */
public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    /** Called when the token has changed; subclasses fetch the new token here. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
            new Thread("FirebaseInstanceIdService") {
                @Override
                public void run() {
                    try {
                        onTokenRefresh();
                    } finally {
                        stopSelf(startId);
                    }
                }
            }.start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
