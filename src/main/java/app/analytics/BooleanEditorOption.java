package app.analytics;

/**
 * Puts one boolean key into its editor; put() returns the editor for the next option.
 */
public class BooleanEditorOption<T extends PreferencesEditorBase<T>> {
    private final T editor;
    private final String key;

    BooleanEditorOption(T editor, String key) {
        this.editor = editor;
        this.key = key;
    }

    public T put(boolean value) {
        editor.getEditor().putBoolean(key, value);
        return editor;
    }
}
