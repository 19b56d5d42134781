// Stand-in for the Google Play Licensing library (LVL) class
// com.google.android.vending.licensing.ServerManagedPolicy, which is not served on Maven Central.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Licence policy handed to {@link LicenseChecker}. It keeps the last response the checker gave it.
 */
public class ServerManagedPolicy {

    /** Response code of an application that is not licensed. */
    public static final int NOT_LICENSED = 0x0231;

    public final Context context;
    public final AESObfuscator obfuscator;
    /** Last response code processed, 0 before any check. */
    public int lastResponse;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
        this.context = context;
        this.obfuscator = obfuscator;
    }

    public void processServerResponse(int response) {
        lastResponse = response;
    }
}
