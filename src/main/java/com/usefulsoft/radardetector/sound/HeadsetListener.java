/*
 * Passes wired headset connection broadcasts to the shared AudioState while the player is active,
 * and reports them to analytics. Only STATE_CONNECTED counts as connected; a missing extra reads
 * as 0 and counts as disconnected.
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

public class HeadsetListener extends WakefulBroadcastReceiver {
    static String logTag = "HeadsetListener";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.debug(logTag, "onReceive");
        if (!ServiceLocator2.getPlayer().isActive()) {
            return;
        }

        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
        boolean connected = state == BluetoothProfile.STATE_CONNECTED;

        AudioState appAudioState = ServiceLocator2.getAlerts();
        appAudioState.setHeadset(context, connected);

        // Analytics fires on connect or when leaving the connected state; other transitions only
        // update AudioState.
        if (connected || intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, 0) == BluetoothProfile.STATE_CONNECTED) {
            AnalyticsHelper.trackRadarSoundDevice("headset", connected);
        }
    }
}
