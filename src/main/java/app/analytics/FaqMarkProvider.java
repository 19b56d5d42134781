package app.analytics;

import java.util.Map;

/**
 * Per-FAQ marks (helpful or not) waiting to be sent.
 */
public interface FaqMarkProvider {
    Map<String, Boolean> getMarks();

    void unmark(String faqId);

    void mark(String faqId, boolean value);
}
