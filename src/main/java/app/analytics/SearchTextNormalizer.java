package app.analytics;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Map;

/**
 * Text as the FAQ index compares it: accents and other combining marks removed ("ё" gives "е",
 * "é" gives "e"). Results are cached until reset.
 */
public final class SearchTextNormalizer {
    private static final Map<String, String> cache = new HashMap<String, String>();

    private SearchTextNormalizer() {
    }

    public static synchronized String normalize(String text) {
        String normalized = cache.get(text);
        if (normalized == null) {
            normalized = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
            cache.put(text, normalized);
        }
        return normalized;
    }

    public static synchronized void reset() {
        cache.clear();
    }
}
