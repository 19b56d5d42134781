// Stand-in for the Google Play Licensing library (LVL) class
// com.google.android.vending.licensing.AESObfuscator, which is not served on Maven Central.
package com.google.android.vending.licensing;

/**
 * Holds the values that key the obfuscation of the cached licence response. The stand-in caches
 * no response, so it only keeps what it was handed.
 */
public class AESObfuscator {

    public final byte[] salt;
    public final String applicationId;
    public final String deviceId;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        this.salt = salt;
        this.applicationId = applicationId;
        this.deviceId = deviceId;
    }
}
