package app.analytics;

/**
 * Puts one String key into its editor; put() returns the editor for the next option.
 */
public class StringEditorOption<T extends PreferencesEditorBase<T>> {
    private final T editor;
    private final String key;

    StringEditorOption(T editor, String key) {
        this.editor = editor;
        this.key = key;
    }

    public T put(String value) {
        editor.getEditor().putString(key, value);
        return editor;
    }
}
