package main.java.com.usefulsoft.radardetector.general.activate.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import app.analytics.ActivationNotifier;
import app.analytics.ActivityDetection;
import app.analytics.ActivityRecognitionClient;
import app.analytics.SettingsPreferences;
import launch.AppLauncher;
import launch.DeviceState;
import launch.Screens;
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

    /**
     * The push with start, tapped while the licence was never confirmed (its stand-in refuses):
     * the main screen opens with the "no licence" dialog and starts no ride. The DVR start screen
     * with recording on and no camera makes the start report the failed video start first.
     */
    @Test
    public void tappedStartPushWithoutLicenceShowsTheDialogAndStartsNoRide() throws Exception {
        DeviceState.locateAt(55.75, 37.62);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        SettingsPreferences settings = new SettingsPreferences(app);
        settings.getStartScreen().set(1);   // StartScreen.DVR
        settings.getRecordVideo().set(true);

        AppLauncher.backend();
        Activity main = Screens.open(ActivationNotifier.createActivationIntent(app, true, "Распознавание активности"));
        DeviceState.waitUntil("no-licence dialog", () -> Screens.licenceDialogs() > 0);

        assertNull(shadowOf(main).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ride = shadowOf(manager).getNotification(1);
        assertEquals("Не удалось начать видеозапись", ride.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Поддержка", ride.actions[0].title.toString());
    }
}
