/*
 * Holds one user action parsed from a JSON object with short keys, and runs it through a handler
 * from HandlerFactory when perform is called. Custom serialization writes id, title, type, data,
 * category and enabled in a fixed order after the default data, and reads them back in that order.
 * Equality and hashing cover those six values plus the handler's class name.
 */
package app.analytics;

import android.app.Activity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAction implements Serializable {

    private static final long serialVersionUID = 1L;
    public String data, title, category;
    public ActionType type;
    public boolean enabled;

    private String id;
    private ActionHandler handler;
    private static final String TAG = UserAction.class.getSimpleName();

    UserAction(JSONObject jsonAction) {
        try {
            // Keys are read in this order, and getString, getInt and getBoolean throw on a missing
            // or mistyped key. The catch only logs, so every later field, handler included, stays
            // unset, and perform then does nothing.
            id = jsonAction.getString("id");
            title = jsonAction.getString("t");
            type = ActionType.fromValue(jsonAction.getInt("a"));
            // Only d is optional; a missing d becomes an empty string.
            data = jsonAction.optString("d", "");

            category = jsonAction.getString("c");
            enabled = jsonAction.getBoolean("g");
            handler = HandlerFactory.getHandler();
        } catch (JSONException je) {
            Log2.error(TAG, "Exception while creating actionType object from json : ", je);
        }
    }

    private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
        aInputStream.defaultReadObject();
        // This must mirror writeObject's order and types exactly; type is read with readObject
        // because it was written with writeObject.
        id = aInputStream.readUTF();
        title = aInputStream.readUTF();
        type = (ActionType) aInputStream.readObject();
        data = aInputStream.readUTF();
        category = aInputStream.readUTF();
        enabled = aInputStream.readBoolean();
    }

    private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
        aOutputStream.defaultWriteObject();
        aOutputStream.writeUTF(id);
        aOutputStream.writeUTF(title);
        aOutputStream.writeObject(type);
        aOutputStream.writeUTF(data);
        aOutputStream.writeUTF(category);
        aOutputStream.writeBoolean(enabled);
    }

    public void perform(Activity activity) {
        if (handler != null) {
            handler.handle(activity, type, data);
        }
    }

    @Override
    public boolean equals(Object object) {
        boolean flag = false;
        if (object instanceof UserAction) {
            UserAction another = (UserAction) object;
            flag = id.equals(another.id) && title.equals(another.title) && type == another.type
                    && data.equals(another.data) && category.equals(another.category)
                    && enabled == another.enabled;
            // Handlers match when both are null, or when both are of the same class whatever their
            // state.
            if (handler != null) {
                flag = flag && another.handler != null
                        && this.handler.getClass().getName().equals(another.handler.getClass().getName());
            } else {
                flag = flag && another.handler == null;
            }
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0, and the handler adds only its class name, in step with equals.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (handler != null ? handler.getClass().getName().hashCode() : 0);
        return result;
    }

}
