/*
 * Turns a map of event names to string arrays into ConversationItems, stores them in the pending
 * data store on a background task, and later serializes the stored items. save and serialize share
 * the store obtained from the session, so serialize only sees what a finished save has written.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class DataPersister {
    private TaskRunner taskRunner;
    private PendingDataStore dataStore;
    private PayloadEncoder serializer;

    public DataPersister(TaskRunner taskRunner, PlatformBridge session) {
        this.taskRunner = taskRunner;
        dataStore = session.getAnalytics();
        serializer = session.createPayloadEncoder();
    }

    public void save(final Map<String, String[]> dataMap) {
        taskRunner.execute(new Task() {
            @Override
            public void run() {
                // A null map yields null here, which is then passed to setItems.
                ArrayList<ConversationItem> eventsToSave = buildItems(dataMap);
                dataStore.setItems(eventsToSave);
            }
        });
    }

    private ArrayList<ConversationItem> buildItems(Map<String, String[]> data) {
        if (data == null) {
            return null;
        }
        ArrayList<ConversationItem> eventsToSave = new ArrayList<>();
        for (String eventName : data.keySet()) {
            if (StringUtils.isBlank(eventName)) {
                continue;
            }
            String[] eventData = data.get(eventName);
            // Each array needs a creation time plus at least one value; shorter or missing arrays
            // drop the event.
            if (eventData == null || eventData.length < 2) {
                continue;
            }
            String createdAt = eventData[0];
            if (StringUtils.isBlank(createdAt)) {
                continue;
            }
            // Index 0 is the creation time and the rest are values, so {"open": ["123","a","b"]}
            // becomes an item ("open", "123", ["a","b"]).
            String[] values = Arrays.copyOfRange(eventData, 1, eventData.length);

            ConversationItem event = new ConversationItem(eventName, createdAt, values);
            eventsToSave.add(event);
        }
        return eventsToSave;
    }

    public Object serialize() {
        Object eventsJson = null;
        ArrayList<ConversationItem> eventsToSave = dataStore.getItems();
        // Returns null when nothing is stored, and also when encoding fails, after logging a
        // warning.
        if (eventsToSave == null || eventsToSave.size() == 0) {
            return null;
        }
        try {
            eventsJson = serializer.buildEvents(eventsToSave);
        } catch (HttpException e) {
            Log2.warn("Helpshift_CIF_DM", "Exception when jsonify data : " + e.getMessage());
        }
        return eventsJson;
    }

}
