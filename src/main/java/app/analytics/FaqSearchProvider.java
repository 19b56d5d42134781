package app.analytics;

import java.util.ArrayList;

/**
 * Searches the stored FAQs.
 */
public interface FaqSearchProvider {
    /**
     * The matching FAQs, best first; empty before the index was built.
     */
    ArrayList search(String query);

    void buildIndex();
}
