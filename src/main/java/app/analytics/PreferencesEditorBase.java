package app.analytics;

import android.content.SharedPreferences;

/**
 * Base of the preference editors: options collect values in one SharedPreferences.Editor and
 * apply() stores them together.
 *
 * @param <T> the concrete editor, returned by each option so that calls chain
 */
public class PreferencesEditorBase<T extends PreferencesEditorBase<T>> {
    private final SharedPreferences.Editor editor;

    public PreferencesEditorBase(SharedPreferences preferences) {
        this.editor = preferences.edit();
    }

    final SharedPreferences.Editor getEditor() {
        return editor;
    }

    @SuppressWarnings("unchecked")
    final T self() {
        return (T) this;
    }

    protected final BooleanEditorOption<T> booleanOption(String key) {
        return new BooleanEditorOption<>(self(), key);
    }

    protected final IntEditorOption<T> intOption(String key) {
        return new IntEditorOption<>(self(), key);
    }

    protected final LongEditorOption<T> longOption(String key) {
        return new LongEditorOption<>(self(), key);
    }

    protected final FloatEditorOption<T> floatOption(String key) {
        return new FloatEditorOption<>(self(), key);
    }

    protected final StringEditorOption<T> stringOption(String key) {
        return new StringEditorOption<>(self(), key);
    }

    public final void apply() {
        editor.apply();
    }
}
