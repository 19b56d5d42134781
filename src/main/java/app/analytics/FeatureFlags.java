package app.analytics;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Switchable parts of the support screens. A flag is on unless the server config turns it off:
 * {"features": {"search_footer": false}}.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public enum FeatureFlag {
        SEARCH_FOOTER
    }

    public static boolean isEnabled(FeatureFlag flag) {
        Platform platform = ContextHolder.getPlatform();
        if (platform == null) {
            return true;
        }
        JSONObject features = platform.bridge.getConfig().getConfig().optJSONObject("features");
        return features == null || features.optBoolean(flag.name().toLowerCase(Locale.ENGLISH), true);
    }
}
