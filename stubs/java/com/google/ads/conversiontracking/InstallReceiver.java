// Stand-in for com.google.ads.conversiontracking.InstallReceiver (Google Ads conversion tracking),
// which is not served on Maven Central.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the install referrer broadcast. With no conversion server here it keeps each referrer
 * it is handed, in order.
 */
public class InstallReceiver extends BroadcastReceiver {

    private static final List<String> referrers = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (referrer != null) {
            synchronized (referrers) {
                referrers.add(referrer);
            }
        }
    }

    /** The referrers received so far, oldest first, for tests. */
    public static List<String> getReferrers() {
        synchronized (referrers) {
            return new ArrayList<>(referrers);
        }
    }
}
