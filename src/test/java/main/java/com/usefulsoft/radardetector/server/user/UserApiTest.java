package main.java.com.usefulsoft.radardetector.server.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.ReferralPrefs;
import app.analytics.StringUtils2;
import backend.BackendServer;
import launch.AppLauncher;
import launch.DeviceState;
import main.java.com.usefulsoft.radardetector.main.MainActivity_;

/** The users API's request signature (CRC32 token) as the app's client meets a refusal. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    @Test
    public void wronglySignedRequestsAreRefusedAndTheAppKeepsNoPromoCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BackendServer backend = AppLauncher.backend();
        // The server checks with another secret than the app signs with.
        backend.setUsersSalt("ANOTHER_SECRET");
        try {
            long since = System.currentTimeMillis();
            Activity main = AppLauncher.launch();
            // The main screen's referral check registers the user first (init): refused with 403.
            DeviceState.waitUntil("refused init", () -> status(backend, "/_ah/api/users/v1/init", since) == 403);

            assertEquals(MainActivity_.class, main.getClass());
            assertTrue(StringUtils2.isBlank(new ReferralPrefs(app).getPromoCode().get()));
            assertEquals("no status request without a registration", 0, status(backend, "/_ah/api/users/v1/referral-status", since));
        } finally {
            backend.setUsersSalt(null);
        }
    }

    /** The status of the newest request to the path since the time; 0 when there is none. */
    private static int status(BackendServer backend, String path, long since) {
        int status = 0;
        for (BackendServer.Request request : backend.requests()) {
            if (request.path.equals(path) && request.timeMillis >= since) {
                status = request.status;
            }
        }
        return status;
    }
}
