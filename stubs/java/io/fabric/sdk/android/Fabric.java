// Stand-in for Fabric's io.fabric.sdk.android.Fabric (fabric), which is not served on Maven
// Central.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up kits once per process and hands them out. As in the real SDK, the first call of
 * {@link #with} wins, and asking for a kit before any call of it throws IllegalStateException.
 */
public class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits = new ArrayList<>();

    private Fabric(Kit[] kits) {
        for (Kit kit : kits) {
            this.kits.add(kit);
            if (kit instanceof KitGroup) {
                this.kits.addAll(((KitGroup) kit).getKits());
            }
        }
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }

    static synchronized Fabric singleton() {
        if (singleton == null) {
            throw new IllegalStateException("Must Initialize Fabric before using singleton()");
        }
        return singleton;
    }

    /** The set-up kit of the given class, or null when it was not among those set up. */
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        for (Kit kit : singleton().kits) {
            if (kitClass.isInstance(kit)) {
                return kitClass.cast(kit);
            }
        }
        return null;
    }
}
