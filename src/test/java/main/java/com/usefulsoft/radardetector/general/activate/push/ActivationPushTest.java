package main.java.com.usefulsoft.radardetector.general.activate.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.analytics.ActivityDetection;
import app.analytics.ActivityRecognitionClient;
import main.java.com.usefulsoft.radardetector.activation.push.trigger.PowerListener;

/**
 * The "start your first ride" push. The app has it switched off (ActivationPushManager's check is
 * disabled), so each of its triggers, delivered as Android delivers it, shows nothing and ends the
 * driving check.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationPushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopRecognition() {
        ActivityRecognitionClient.getInstance().stop();
    }

    private boolean activationPushShown() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification("activation_notification", 2) != null;
    }

    @Test
    public void chargingAndTimerShowNothingWhileSwitchedOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertFalse(PowerListener.isDrivingCheckActive());
        assertFalse(ActivityDetection.updates.isRequested());

        // recognition as PowerListener starts it when the check is on; the timer's push ends it
        ActivityRecognitionClient.getInstance().start(app);
        app.sendBroadcast(new Intent(ActivationTimerReceiver.ACTION_TIMER).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();

        assertFalse(ActivityDetection.updates.isRequested());
        assertFalse(activationPushShown());
    }

    @Test
    public void drivingDetectedEndsRecognitionWithoutPush() {
        // recognition as PowerListener starts it when the check is on
        ActivityRecognitionClient.getInstance().start(app);
        assertTrue(ActivityDetection.updates.isRequested());

        assertTrue(ActivityDetection.updates.onActivityDetected(ActivityDetection.ON_FOOT, 90));
        ShadowLooper.idleMainLooper();
        assertTrue(ActivityDetection.updates.isRequested());

        assertTrue(ActivityDetection.updates.onActivityDetected(ActivityDetection.IN_VEHICLE, 80));
        ShadowLooper.idleMainLooper();
        assertFalse(ActivityDetection.updates.isRequested());
        assertFalse(activationPushShown());
    }
}
