// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders
// (play-services-analytics), which is not served on Maven Central.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of the parameter maps that {@link Tracker#send(Map)} takes.
 */
public class HitBuilders {

    /** A screen view hit ("&t" = "screenview"); the screen name comes from the tracker. */
    public static class AppViewBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public AppViewBuilder() {
            hit.put("&t", "screenview");
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
