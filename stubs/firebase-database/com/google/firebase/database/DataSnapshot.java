// A stand-in for the Firebase Realtime Database, in-memory: an unchanging copy of one node of
// the tree, as read by DatabaseReference.get().
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** null when there is no node, the leaf value, or a Map of child key to child value. */
    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(walk(value, append(Collections.emptyList(), path)));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    static Object walk(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? FirebaseDatabase.asMap(node).get(key) : null;
        }
        return node;
    }

    static List<String> append(List<String> path, String pathString) {
        List<String> result = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            // As in the real database, a key may not hold '.', '#', '$', '[' or ']'.
            if (key.matches(".*[.#$\\[\\]].*")) throw new DatabaseException("Invalid key in path: " + pathString);
            if (!key.isEmpty()) result.add(key);
        }
        return result;
    }
}
