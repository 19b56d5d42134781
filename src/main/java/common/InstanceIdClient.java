package common;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Push registration tokens of this app instance, one per sender and scope, issued by Firebase
 * Instance ID.
 */
public class InstanceIdClient {

    private final FirebaseInstanceId instanceId;

    private InstanceIdClient(FirebaseInstanceId instanceId) {
        this.instanceId = instanceId;
    }

    public static InstanceIdClient getInstance(Context context) {
        return new InstanceIdClient(FirebaseInstanceId.getInstance());
    }

    /**
     * Blocks until the token is issued, so not on the main thread. Firebase Instance ID takes no
     * extra request parameters, so {@code extras} is not sent.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return instanceId.getToken(authorizedEntity, scope);
    }
}
