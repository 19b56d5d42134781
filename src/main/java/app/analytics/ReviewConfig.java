package app.analytics;

import org.json.JSONObject;

/**
 * The review prompt settings from the server config: {"review": {"enabled": true, "sessions": 5}}.
 * Without a config the prompt is off.
 */
public final class ReviewConfig {
    private ReviewConfig() {
    }

    public static boolean isEnabled() {
        JSONObject review = getReview();
        return review != null && review.optBoolean("enabled", false);
    }

    /**
     * Sessions to count before the prompt is shown.
     */
    public static int getSessions() {
        JSONObject review = getReview();
        return review == null ? 5 : review.optInt("sessions", 5);
    }

    private static JSONObject getReview() {
        Platform platform = ContextHolder.getPlatform();
        return platform == null ? null : platform.bridge.getConfig().getConfig().optJSONObject("review");
    }
}
