/*
 * An int setting with a getter, a setter and a single observer hook.
 */
package app.analytics;

public interface SettingStore {	

	int getValue();
	void setValue(int value);
	void setObserver(ValueListener2 valueListener2);
}
