/*
 * Keeps a map from FAQ id to a boolean mark, stored whole under one key. mark and unmark read the
 * current map, change one entry and write the whole map back.
 */
package app.analytics;

import java.util.HashMap;
import java.util.Map;

public class FaqMarkStore implements FaqMarkProvider {
    private KeyValueStore store;

    public FaqMarkStore(KeyValueStore keyValueStore) {
        this.store = keyValueStore;
    }

    private synchronized HashMap<String, Boolean> getMarkedEvents() {
        HashMap<String, Boolean> hashMap;
        Object object = this.store.getObject("key_faq_mark_event");
        // A missing or non-map stored value yields a fresh empty map, which is not saved until a
        // mark is set.
        if (object instanceof HashMap) {
            hashMap = (HashMap) object;
        } else {
            hashMap = new HashMap<>();
        }
        return hashMap;
    }

    @Override
    public Map<String, Boolean> getMarks() {
        return getMarkedEvents();
    }

    @Override
    public void unmark(String faqId) {
        HashMap<String, Boolean> markedEvents = getMarkedEvents();
        // Unmarking an id that has no entry writes nothing.
        if (markedEvents.containsKey(faqId)) {
            markedEvents.remove(faqId);
            this.store.putValue("key_faq_mark_event", markedEvents);
        }
    }

    @Override
    public void mark(String faqId, boolean value) {
        HashMap<String, Boolean> markedEvents = getMarkedEvents();
        markedEvents.put(faqId, Boolean.valueOf(value));
        this.store.putValue("key_faq_mark_event", markedEvents);
    }
}
