/*
 * Stores a list of conversation items under one fixed key in the key-value store. Reading gives
 * null when nothing is stored or when the stored value is not an ArrayList.
 */
package app.analytics;

import java.util.ArrayList;

public class CustomIssueFieldStore implements PendingDataStore {
    private KeyValueStore store;

    public CustomIssueFieldStore(KeyValueStore keyValueStore) {
        this.store = keyValueStore;
    }

    @Override
    public ArrayList<ConversationItem> getItems() {
        Object object = this.store.getObject("key_custom_issue_field_storage");
        return object instanceof ArrayList ? (ArrayList) object : null;
    }

    @Override
    public void setItems(ArrayList<ConversationItem> fields) {
        // an empty list is stored as null
        ArrayList value = (fields == null || fields.size() <= 0) ? null : fields;
        this.store.putValue("key_custom_issue_field_storage", value);
    }
}
