/*
 * Reacts to Bluetooth A2DP connection broadcasts by passing a connected flag to the shared
 * AudioState and reporting the change to analytics. Nothing happens unless the player is active
 * and the noA2dp setting is off. Every state other than connected counts as disconnected.
 */
package main.java.com.usefulsoft.radardetector.sound;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import app.analytics.AnalyticsHelper;
import app.analytics.AppLogger;
import app.analytics.AudioState;
import app.analytics.ServiceLocator2;
import app.analytics.SettingsPreferences;

public class A2dpListener extends WakefulBroadcastReceiver {
    static String logTag = "A2dpListener";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.debug(logTag, "onReceive");
        if (!ServiceLocator2.getPlayer().isActive()) {
            return;
        }

        // With noA2dp set, neither the audio state nor analytics is updated.
        final boolean noA2dp = new SettingsPreferences(context).getNoA2dp().get();

        if (noA2dp) {
            return;
        }

        // A missing extra defaults to 0, which is BluetoothProfile.STATE_DISCONNECTED, so the
        // device counts as not connected.
        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
        boolean connected = state == BluetoothProfile.STATE_CONNECTED;

        AudioState appAudioState = ServiceLocator2.getAlerts();
        appAudioState.setA2dp(context, connected);

        // Report only connections and disconnections of a previously connected device
        if (connected || intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, 0) == BluetoothProfile.STATE_CONNECTED) {
            AnalyticsHelper.trackRadarSoundDevice("a2dp", connected);
        }
    }
}
