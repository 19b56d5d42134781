/*
 * Stores one int setting, starting at 0, and hands every value passed to setValue to the
 * registered observers in registration order. Unlike AppModeManager, it notifies even when the
 * value is unchanged.
 */
package app.analytics;

import java.util.ArrayList;

public class ValueHolder implements SettingStore {
    private int value = 0;
    private ArrayList<ValueListener2> listeners = new ArrayList<>();

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
        synchronized (listeners) {
            for (ValueListener2 listener : listeners) {
                listener.onValueChanged(value);
            }
        }
    }

    @Override
    public void setObserver(ValueListener2 valueListener) {
        // Null observers are ignored; the same observer added twice is called twice.
        if(valueListener != null) {
            synchronized (listeners) {
                listeners.add(valueListener);
            }
        }
    }
}
