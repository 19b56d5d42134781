/*
 * Holds the pending conversation items written and read by DataPersister.
 */
package app.analytics;

import java.util.ArrayList;

public interface PendingDataStore {
    void setItems(ArrayList<ConversationItem> items);

    ArrayList<ConversationItem> getItems();
}
