// Stand-in for Fabric's io.fabric.sdk.android.KitGroup (fabric), which is not served on Maven
// Central.
package io.fabric.sdk.android;

import java.util.Collection;

/**
 * A kit made of other kits; setting it up sets them up too.
 */
public interface KitGroup {

    Collection<? extends Kit> getKits();
}
