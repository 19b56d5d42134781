package app;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import app.analytics.AppLogger;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Stands in for Firebase Realtime Database (not served here): one node of the {@link DataHub}
 * with its child listeners. While it has listeners it polls {@code GET <base><path>.json} and
 * reports the differences between two answers as child events (see DataHub for the format).
 */
public class NodeRef {

    private static final String TAG = "DataHub";

    private final DataHub hub;
    private final String path;
    private final List<ChildListener> listeners = new CopyOnWriteArrayList<>();

    /** Children of the last answer by key; null until the first answer after listening starts. */
    private TreeMap<String, JsonElement> children;
    private ScheduledFuture<?> poll;

    NodeRef(DataHub hub, String path) {
        this.hub = hub;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Starts polling with the first listener; a later listener first gets the known children as added. */
    public synchronized void addChildListener(ChildListener listener) {
        listeners.add(listener);
        if (poll == null) {
            poll = hub.executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 0, DataHub.pollIntervalMillis, TimeUnit.MILLISECONDS);
        } else if (children != null) {
            String previous = null;
            for (Map.Entry<String, JsonElement> child : children.entrySet()) {
                postAdded(listener, child.getKey(), child.getValue(), previous);
                previous = child.getKey();
            }
        }
    }

    /** Stops polling when the last listener is removed. */
    public synchronized void removeChildListener(ChildListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && poll != null) {
            poll.cancel(false);
            poll = null;
            children = null;
        }
    }

    private void refresh() {
        Request request = new Request.Builder().get().url(hub.baseUrl + path + ".json").build();
        TreeMap<String, JsonElement> fetched = new TreeMap<>();
        try (Response response = hub.client.newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                cancel(new ListenError(response.code(), body.isEmpty() ? response.message() : body));
                return;
            }
            JsonElement value = body.trim().isEmpty() ? null : JsonParser.parseString(body);
            if (value != null && value.isJsonObject()) {
                for (Map.Entry<String, JsonElement> child : ((JsonObject) value).entrySet()) {
                    if (!child.getValue().isJsonNull()) {
                        fetched.put(child.getKey(), child.getValue());
                    }
                }
            }
        } catch (IOException | JsonParseException e) {
            AppLogger.verbose(TAG, "fetch " + path + " failed", e);
            return;
        }
        apply(fetched);
    }

    private synchronized void apply(TreeMap<String, JsonElement> fetched) {
        if (poll == null) {
            return;
        }
        TreeMap<String, JsonElement> known = children != null ? children : new TreeMap<String, JsonElement>();
        for (Map.Entry<String, JsonElement> child : known.entrySet()) {
            if (!fetched.containsKey(child.getKey())) {
                for (ChildListener listener : listeners) {
                    postRemoved(listener, child.getKey(), child.getValue());
                }
            }
        }
        String previous = null;
        for (Map.Entry<String, JsonElement> child : fetched.entrySet()) {
            JsonElement old = known.get(child.getKey());
            for (ChildListener listener : listeners) {
                if (old == null) {
                    postAdded(listener, child.getKey(), child.getValue(), previous);
                } else if (!old.equals(child.getValue())) {
                    postChanged(listener, child.getKey(), child.getValue(), previous);
                }
            }
            previous = child.getKey();
        }
        children = fetched;
    }

    private synchronized void cancel(final ListenError error) {
        final List<ChildListener> cancelled = new ArrayList<>(listeners);
        for (ChildListener listener : cancelled) {
            removeChildListener(listener);
        }
        hub.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ChildListener listener : cancelled) {
                    listener.onCancelled(error);
                }
            }
        });
    }

    private void postAdded(final ChildListener listener, final String key, final JsonElement value, final String previous) {
        hub.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onChildAdded(new DataNode(key, value), previous);
                }
            }
        });
    }

    private void postChanged(final ChildListener listener, final String key, final JsonElement value, final String previous) {
        hub.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onChildChanged(new DataNode(key, value), previous);
                }
            }
        });
    }

    private void postRemoved(final ChildListener listener, final String key, final JsonElement value) {
        hub.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onChildRemoved(new DataNode(key, value));
                }
            }
        });
    }
}
