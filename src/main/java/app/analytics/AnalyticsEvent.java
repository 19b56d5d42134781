/*
 * Records one analytics event for a cid, stamped with its creation time and the active user's id,
 * and turns it into a short-keyed map. Java serialization is customised: writeObject adds the
 * fields in a fixed order after the default data, and readObject reads them back in that same
 * order. readObject also accepts streams that end before the grouped flag.
 */
package app.analytics;

import android.text.TextUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class AnalyticsEvent implements Serializable {

    private static final long serialVersionUID = 8930869772164604416L;

    public Boolean grouped;
    public Integer type;
    public Long timestamp;

    public String cid;
    public String key;
    public String uid;

    public AnalyticsEvent(Integer type, String cid, Boolean grp) {
        timestamp = System.currentTimeMillis();
        // The key joins a fixed prefix, the cid and the millisecond timestamp. For cid "abc" at
        // 1000 ms it is "__hs_ae_abc_1000", so two events for one cid in the same millisecond
        // share a key.
        StringBuilder builder = new StringBuilder("__hs_ae_").append(cid).append("_").append(timestamp);
        key = builder.toString();
        this.cid = cid;
        // An active user must exist when the event is built, and the event keeps that user's id.
        uid = AppContext.getInstance().userManager.getActiveUser().id;
        this.type = type;
        this.grouped = grp;
    }

    private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
        aInputStream.defaultReadObject();
        // These reads must follow exactly the order and types used in writeObject; swapping any
        // two would misread every value after them.
        key = aInputStream.readUTF();
        cid = aInputStream.readUTF();
        timestamp = aInputStream.readLong();
        uid = aInputStream.readUTF();
        type = aInputStream.readInt();

        // this check is required to preserve compatibility with previous items who don't have this column
        try {
            grouped = aInputStream.readBoolean();
        } catch (EOFException ex) {
            grouped = false;
        }
    }

    private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
        aOutputStream.defaultWriteObject();
        // writeUTF rejects null, and writeInt and writeBoolean unbox type and grouped, so none of
        // these fields may be null when the event is written.
        aOutputStream.writeUTF(key);
        aOutputStream.writeUTF(cid);
        aOutputStream.writeLong(timestamp);
        aOutputStream.writeUTF(uid);
        aOutputStream.writeInt(type);
        aOutputStream.writeBoolean(grouped);
    }

    public HashMap toMap() {
        HashMap map = new HashMap();
        String alias = CacheManager.getInstance().aliases.getAlias(cid);
        // An alias registered for the cid replaces it in the map; a null or empty alias leaves the
        // raw cid.
        map.put("cid", TextUtils.isEmpty(alias) ? cid : alias);
        map.put("uid", uid);
        map.put("ts", timestamp);
        map.put("t", type);
        map.put("g", grouped);
        // Every map also carries v = 1 next to the event fields.
        map.put("v", 1);
        return map;
    }

    public static class EventType {

        public final static Integer TYPE_ADD = 0;
        public final static Integer TYPE_UPDATE = 1;
        public final static Integer TYPE_DELETE = 2;
        public final static Integer TYPE_SYNC = 5;
        public final static Integer TYPE_LOGIN = 6;
        public final static Integer TYPE_LOGOUT = 8;

        final static Integer[] VALID_CODES = {201, 202, 203, 204};

    }
}
