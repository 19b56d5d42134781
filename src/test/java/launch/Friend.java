package launch;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import app.analytics.UserStatusResponse;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;
import main.java.com.usefulsoft.radardetector.server.user.User;

/**
 * A friend with the same app on another phone: its own preferences, user id and device id. It
 * talks to the backend stand-in through the app's own User calls, as the friend's app would.
 */
public final class Friend {

    private final String userId;
    private final String deviceId;
    private final Context phone;

    public Friend(final String name) {
        userId = "friend-user-" + name;
        deviceId = "friend-device-" + name;
        phone = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public SharedPreferences getSharedPreferences(String file, int mode) {
                return super.getSharedPreferences(name + "." + file, mode);
            }
        };
    }

    /**
     * Makes the app's own user new to the backend stand-in (which lives for all tests of the JVM,
     * where the device id stays the same), so a referral test starts with no invites, rides or
     * activated code.
     */
    public static void newOwnUser() throws Exception {
        AppLauncher.backend().users().forgetDevice(User.getDeviceId(RuntimeEnvironment.getApplication()));
    }

    /** The friend's own promo code, given by init on the friend's first start. */
    public String promoCode() {
        return User.init(phone, userId, deviceId).getPromoCode();
    }

    /** The friend enters the code and, with {@code ride}, has had a ride (counted for the code's owner). */
    public UserStatusResponse activate(String code, boolean ride) {
        return User.activate(phone, userId, deviceId, code,
                ride ? GenerationFix.Activation.Ride : GenerationFix.Activation.PromoCode, ride, "Друг");
    }
}
