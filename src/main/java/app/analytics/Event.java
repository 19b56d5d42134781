package app.analytics;

/**
 * A stored event: its key and its data as text.
 */
public class Event {
    public final Key key;
    public final String data;

    public Event(Key key, String data) {
        this.key = key;
        this.data = data;
    }

    /**
     * Identifies an event by name and id.
     */
    public static class Key {
        public final String name;
        public final String id;

        public Key(String name, String id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Key)) {
                return false;
            }
            Key key = (Key) other;
            return name.equals(key.name) && (id == null ? key.id == null : id.equals(key.id));
        }

        @Override
        public int hashCode() {
            return name.hashCode() * 31 + (id == null ? 0 : id.hashCode());
        }
    }
}
