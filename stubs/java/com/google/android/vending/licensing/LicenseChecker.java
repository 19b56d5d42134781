// Stand-in for the Google Play Licensing library (LVL) class
// com.google.android.vending.licensing.LicenseChecker, which is not served on Maven Central.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Licence checker that always refuses: every {@link #checkAccess} answers
 * {@code dontAllow(NOT_LICENSED)} (561) on the main thread. It records what it is handed so that a
 * test can read it.
 */
public class LicenseChecker {

    /** The checker created last, for tests. */
    public static volatile LicenseChecker last;

    public final Context context;
    public final ServerManagedPolicy policy;
    public final String encodedPublicKey;
    /** Every callback passed to {@link #checkAccess}, in order. */
    public final List<LicenseCheckerCallback> callbacks = new ArrayList<>();
    public boolean destroyed;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
        this.context = context;
        this.policy = policy;
        this.encodedPublicKey = encodedPublicKey;
        last = this;
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        callbacks.add(callback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                policy.processServerResponse(ServerManagedPolicy.NOT_LICENSED);
                callback.dontAllow(ServerManagedPolicy.NOT_LICENSED);
            }
        });
    }

    public synchronized void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
