// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker
// (play-services-analytics), which is not served on Maven Central.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the hit parameters set on it ("&tid" tracking id, "&cid" client id, "&cd" screen name)
 * and keeps every hit it is asked to send, each merged with those parameters, since there is no
 * collection server to send it to.
 */
public class Tracker {

    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId, String clientId) {
        params.put("&tid", trackingId);
        params.put("&cid", clientId);
    }

    public synchronized String get(String key) {
        return params.get(key);
    }

    public synchronized void set(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(params);
        merged.putAll(hit);
        sentHits.add(merged);
    }

    /** The hits sent so far, oldest first, for tests. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }
}
