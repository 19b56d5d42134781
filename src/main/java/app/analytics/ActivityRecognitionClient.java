/*
 * Wraps one ApiClient connection that sends activity-recognition updates to a broadcast pending
 * intent. start connects once and registers the shared instance for callbacks. onConnected makes
 * the pending intent on first use and requests updates every detectionIntervalMs. stop removes the
 * updates, disconnects and clears the client so a later start reconnects. start, onConnected and
 * stop are synchronized on the instance.
 */
package app.analytics;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class ActivityRecognitionClient implements ApiClient.ConnectionCallbacks, ApiClient.OnConnectionFailedListener {
    static ActivityRecognitionClient instance;
    public PendingIntent pendingIntent;
    /**
     * Milliseconds between updates, read at each connection, so a change takes effect from the
     * next onConnected.
     */
    public int detectionIntervalMs = 5000;
    ApiClient googleApiClient;
    static String TAG = "ActivityBroadcast";

    public static ActivityRecognitionClient getInstance() {
        if (instance == null) {
            instance = new ActivityRecognitionClient();
        }
        return instance;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        AppLogger.debug(TAG, "onConnectionSuspended");
    }

    synchronized public void start(final Context context) {
        // A second start while a client exists is ignored, even if that client is still
        // connecting.
        if (googleApiClient != null)
            AppLogger.debug(TAG, "skip start, googleApiClient already exists");
        else {
            AppLogger.debug(TAG, "start");
            googleApiClient = new ApiClient.Builder(context)
                    .addApi(ActivityDetection.API)
                    .addConnectionCallbacks(getInstance())
                    .addOnConnectionFailedListener(getInstance())
                    .build();
            googleApiClient.connect();
        }
    }

    @Override
    synchronized public void onConnected(Bundle bundle) {
        AppLogger.debug(TAG, "onConnected");
        Context context = googleApiClient.getContext();
        // The pending intent outlives stop and start, so reconnects reuse it. FLAG_CANCEL_CURRENT
        // applies only when it is first created.
        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getBroadcast(
                    context,
                    2001,
                    // named to the app: Android 8+ delivers no implicit broadcast to a manifest receiver
                    new Intent("main.java.com.usefulsoft.radardetector.general.ACTION_ACTIVITY_RECOGNITION")
                            .setPackage(context.getPackageName()),
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }

        ActivityDetection.updates.requestActivityUpdates(googleApiClient, detectionIntervalMs, pendingIntent);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLogger.logError(TAG, "onConnectionFailed: " + connectionResult.getErrorCode() + connectionResult.getErrorMessage());
    }

    synchronized public void stop() {
        AppLogger.debug(TAG, "stop");
        if (googleApiClient != null) {
            // Updates are removed before disconnecting, because removal needs the client.
            if (pendingIntent != null)
                ActivityDetection.updates.removeActivityUpdates(googleApiClient, pendingIntent);
            googleApiClient.disconnect();
            googleApiClient = null;
        }
    }

}
