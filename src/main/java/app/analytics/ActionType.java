package app.analytics;

/**
 * What a user action does with its data, by the code sent in its "a" field.
 */
public enum ActionType {
    OPEN_URL(0),
    DIAL(1),
    SHARE_TEXT(2);

    private final int value;

    ActionType(int value) {
        this.value = value;
    }

    /**
     * Null for an unknown code.
     */
    public static ActionType fromValue(int value) {
        for (ActionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
