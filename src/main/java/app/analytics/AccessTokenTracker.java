/*
 * Listens on the app-local broadcast manager for the SDK's current-token-changed action and hands
 * the old and new tokens to a subclass's onCurrentAccessTokenChanged. Tracking starts in the
 * constructor. startTracking and stopTracking register and unregister the receiver, guarded by a
 * started flag so repeated calls are harmless.
 */
package app.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.Validate;

public abstract class AccessTokenTracker {
    private final BroadcastReceiver receiver;
    private final LocalBroadcastManager broadcastManager;
    private boolean started;

    public AccessTokenTracker() {
        this.started = false;
        // The SDK must be initialized before its application context is read on the next lines.
        // Receiver and manager are assigned before startTracking because registration uses both.
        Validate.sdkInitialized();
        this.receiver = new AccessTokenTracker.TokenChangeReceiver();
        this.broadcastManager = LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext());
        this.startTracking();
    }

    private void registerTokenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED");
        this.broadcastManager.registerReceiver(this.receiver, filter);
    }

    public void startTracking() {
        // The flag keeps the receiver from being registered twice; stopTracking clears it so
        // tracking can start again.
        if(!this.started) {
            this.registerTokenReceiver();
            this.started = true;
        }

    }

    public abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        if(this.started) {
            this.broadcastManager.unregisterReceiver(this.receiver);
            this.started = false;
        }

    }

    public boolean isTracking() {
        return this.started;
    }

    class TokenChangeReceiver extends BroadcastReceiver {
        private TokenChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // getParcelableExtra returns null for an absent extra, so either token passed to the
            // subclass may be null.
            if("com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED".equals(intent.getAction())) {
                AccessToken oldAccessToken = (AccessToken)intent.getParcelableExtra("com.facebook.sdk.EXTRA_OLD_ACCESS_TOKEN");
                AccessToken currentAccessToken = (AccessToken)intent.getParcelableExtra("com.facebook.sdk.EXTRA_NEW_ACCESS_TOKEN");
                AccessTokenTracker.this.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
            }

        }
    }
}
