package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Review prompt and batch upload state, in the "support_review" preferences.
 */
public class ReviewStore {
    private final SharedPreferences preferences;

    public ReviewStore(Context context) {
        this.preferences = context.getSharedPreferences("support_review", Context.MODE_PRIVATE);
    }

    public long getLastApiCallTimestamp() {
        return preferences.getLong("last_api_call", 0L);
    }

    public void setLastApiCallTimestamp(long timestamp) {
        preferences.edit().putLong("last_api_call", timestamp).apply();
    }

    public int getSessionCount() {
        return preferences.getInt("session_count", 0);
    }

    public void setSessionCount(int count) {
        preferences.edit().putInt("session_count", count).apply();
    }

    public boolean isReviewShown() {
        return preferences.getBoolean("review_shown", false);
    }

    public void setReviewShown(boolean shown) {
        preferences.edit().putBoolean("review_shown", shown).apply();
    }
}
