/*
 * Stand-in for Firebase Realtime Database, whose SDK isn't served: one in-memory tree for the
 * process (per FirebaseApp). Writes replace or merge nodes; value listeners hear the current value
 * when added and again whenever the value under their path changes, on the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {

    private static FirebaseApp instanceApp;
    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Listening> listenings = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instanceApp != app) {
            instanceApp = app;
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Paths are used as given: the SDK throws a DatabaseException for keys containing '.', '#',
     * '$', '[' or ']', while this stub accepts them.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /**
     * Puts each value at its path (relative to path) in one change: a null value removes the node.
     */
    synchronized Task<Void> write(String path, Map<String, Object> values) {
        List<Object> before = new ArrayList<>();
        for (Listening listening : listenings) {
            before.add(read(listening.path));
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            put(path + "/" + entry.getKey(), copy(entry.getValue()));
        }
        List<Listening> now = new ArrayList<>(listenings);
        for (int i = 0; i < now.size(); i++) {
            Object after = read(now.get(i).path);
            if (!Objects.equals(before.get(i), after)) {
                deliver(now.get(i), after);
            }
        }
        // The task comes back already complete, whereas the SDK's write task completes only once
        // the server has committed the change.
        return Tasks.forResult(null);
    }

    @SuppressWarnings("unchecked")
    private void put(String path, Object value) {
        List<String> keys = keys(path);
        Map<String, Object> node = root;
        for (String key : keys.subList(0, keys.size() - 1)) {
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = keys.get(keys.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            node.put(last, value);
        }
        // An emptied parent no longer exists, as in Firebase.
        if (node.isEmpty() && node != root) {
            put(String.join("/", keys.subList(0, keys.size() - 1)), null);
        }
    }

    synchronized void listen(String path, ValueEventListener listener, boolean once) {
        Listening listening = new Listening(path, listener, once);
        if (!once) {
            listenings.add(listening);
        }
        deliver(listening, read(path));
    }

    synchronized void stopListening(ValueEventListener listener) {
        listenings.removeIf(listening -> listening.listener == listener);
    }

    private void deliver(Listening listening, Object value) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!listening.once && !listenings.contains(listening)) {
                    return;
                }
            }
            listening.listener.onDataChange(new DataSnapshot(value));
        });
    }

    private static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Values are kept as Firebase keeps them: maps of children, strings, booleans, and numbers as
     * Long or Double.
     */
    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> children = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = copy(entry.getValue());
                if (child != null) {
                    children.put(String.valueOf(entry.getKey()), child);
                }
            }
            return children.isEmpty() ? null : children;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? (Object) ((Number) value).longValue() : (Object) number;
        }
        return value;
    }

    private static final class Listening {
        final String path;
        final ValueEventListener listener;
        final boolean once;

        Listening(String path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }
}
