package app.analytics;

/**
 * Puts one long key into its editor; put() returns the editor for the next option.
 */
public class LongEditorOption<T extends PreferencesEditorBase<T>> {
    private final T editor;
    private final String key;

    LongEditorOption(T editor, String key) {
        this.editor = editor;
        this.key = key;
    }

    public T put(long value) {
        editor.getEditor().putLong(key, value);
        return editor;
    }
}
