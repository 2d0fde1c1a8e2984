// A stand-in for the Firebase Realtime Database, in-memory: one shared tree that really stores
// what is written and reads it back. The real package is not served here.
package com.google.firebase.database;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * The whole tree: null when empty, a leaf (Boolean, Number, String) or an unmodifiable Map of
     * child key to subtree. Writes copy the maps along their path, so snapshots never change.
     */
    private volatile Object root;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    Object read(List<String> path) {
        return DataSnapshot.walk(root, path);
    }

    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, convert(value));
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        // Removing below a leaf or a missing node changes nothing.
        if (value == null && !(node instanceof Map)) return node;
        Map<String, Object> map = node instanceof Map ? new TreeMap<>(asMap(node)) : new TreeMap<>();
        putChild(map, path.get(i), put(map.get(path.get(i)), path, i + 1, value));
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    /** A Map or List becomes a node (list items keyed "0", "1", ...); empty ones are no node. */
    private static Object convert(Object value) {
        if (value == null || value instanceof Boolean || value instanceof Number || value instanceof String) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putChild(map, String.valueOf(e.getKey()), convert(e.getValue()));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) putChild(map, String.valueOf(i), convert(list.get(i)));
        } else {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName());
        }
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    private static void putChild(Map<String, Object> map, String key, Object child) {
        if (child == null) map.remove(key); else map.put(key, child);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }
}
