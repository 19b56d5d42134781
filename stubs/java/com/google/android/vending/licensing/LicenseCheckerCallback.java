// Stand-in for the Google Play Licensing library (LVL) interface
// com.google.android.vending.licensing.LicenseCheckerCallback, which is not served on Maven Central.
package com.google.android.vending.licensing;

/**
 * Receives the answer of a licence check made through {@link LicenseChecker#checkAccess}.
 */
public interface LicenseCheckerCallback {

    /** The application may be used; {@code reason} is the policy response code. */
    void allow(int reason);

    /** The application may not be used; {@code reason} is the policy response code. */
    void dontAllow(int reason);

    /** The check could not be made because of an error in the application's setup. */
    void applicationError(int errorCode);
}
