// Stand-in for Fabric's io.fabric.sdk.android.Kit (fabric), which is not served on Maven Central.
package io.fabric.sdk.android;

/**
 * A part of the Fabric SDK that {@link Fabric#with} sets up, such as Crashlytics.
 */
public abstract class Kit {

    public abstract String getIdentifier();
}
