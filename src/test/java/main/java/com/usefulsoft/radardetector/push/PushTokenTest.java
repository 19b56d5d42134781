package main.java.com.usefulsoft.radardetector.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.analytics.AnalyticsClient;
import app.analytics.PushPreferences;
import app.analytics.PushSenders;
import backend.BackendServer;
import launch.AppLauncher;
import launch.DeviceState;

/** Push tokens: the refreshed FCM token reaches the users API; each push sender gets its token. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The token Google Play services issued for the sender (scope "*" stands for FCM and GCM), put
     * where Firebase Instance ID keeps it. Its store is made once per process, and here the JVM's
     * first test application made it, so it is found on FirebaseInstanceId.
     */
    private void issueToken(String sender, String token) throws Exception {
        long version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        FirebaseInstanceId.getInstance();
        for (Field field : FirebaseInstanceId.class.getDeclaredFields()) {
            field.setAccessible(true);
            Object store = Modifier.isStatic(field.getModifiers()) ? field.get(null) : null;
            for (Field prefs : store == null ? new Field[0] : store.getClass().getDeclaredFields()) {
                if (prefs.getType() == SharedPreferences.class) {
                    prefs.setAccessible(true);
                    ((SharedPreferences) prefs.get(store)).edit().putString("|T|" + sender + "|*", "{\"token\":\""
                            + token + "\",\"appVersion\":\"" + version + "\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();
                }
            }
        }
    }

    @Test
    public void refreshedTokenIsSentToUpdatePushToken() throws Exception {
        final BackendServer backend = AppLauncher.backend();
        issueToken("000000000000", "fcm-token-1");
        PushPreferences prefs = new PushPreferences(app);
        prefs.getHelpshiftCanRequestToken().put(true);
        prefs.getHelpshiftTokenRequested().put(true);

        app.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName()));
        AppLauncher.runStartedService(InstanceIDListenerService.class);

        DeviceState.waitUntil("update-push-token", () -> {
            for (BackendServer.Request r : backend.requests()) {
                if (r.path.endsWith("/update-push-token") && r.status == 200 && r.body.contains("\"fcm-token-1\"")) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("fcm-token-1", AnalyticsClient.getInstance().getUserProperties().get("FCM Token"));
        // the reset keeps only the flag that Helpshift may be asked, so the new token goes to it again
        assertTrue(prefs.getHelpshiftCanRequestToken().get());
        assertFalse(prefs.getHelpshiftTokenRequested().get());
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void mainScreenRegistersEachPushSender() throws Exception {
        issueToken("YOUR_GCM_SENDER_ID", "gcm-token-1");
        AppLauncher.launch();

        AppLauncher.runStartedService(RegistrationIntentService.class);

        DeviceState.waitUntil("sender token", () -> "gcm-token-1".equals(PushSenders.getSenders().get(0).name));
    }
}
