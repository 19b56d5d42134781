package app.analytics;

/**
 * Puts one float key into its editor; put() returns the editor for the next option.
 */
public class FloatEditorOption<T extends PreferencesEditorBase<T>> {
    private final T editor;
    private final String key;

    FloatEditorOption(T editor, String key) {
        this.editor = editor;
        this.key = key;
    }

    public T put(float value) {
        editor.getEditor().putFloat(key, value);
        return editor;
    }
}
