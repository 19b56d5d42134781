package app.analytics;

/**
 * Puts one int key into its editor; put() returns the editor for the next option.
 */
public class IntEditorOption<T extends PreferencesEditorBase<T>> {
    private final T editor;
    private final String key;

    IntEditorOption(T editor, String key) {
        this.editor = editor;
        this.key = key;
    }

    public T put(int value) {
        editor.getEditor().putInt(key, value);
        return editor;
    }
}
