/*
 * Stand-in for Firebase Realtime Database's DataSnapshot (firebase-database is not served).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An unchanging copy of the data at a location (or of a query's children) when an event fired.
 */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Node node;

    DataSnapshot(DatabaseReference ref, Node node) {
        this.ref = ref;
        this.node = node;
    }

    public boolean exists() {
        return node != null && !node.isEmpty();
    }

    public DataSnapshot child(String path) {
        Node current = node;
        for (String key : path.split("/")) {
            current = current == null ? null : current.children.get(key);
        }
        return new DataSnapshot(ref.child(path), current);
    }

    /** A leaf value, or a HashMap of the children's values; null where there is no data. */
    public Object getValue() {
        return node == null ? null : node.export();
    }

    public <T> T getValue(Class<T> type) {
        // Only casts the exported value; Firebase's own also maps data onto plain classes by their
        // fields.
        return type.cast(getValue());
    }

    public long getChildrenCount() {
        return node == null ? 0 : node.children.size();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public String getKey() {
        return ref.getKey();
    }

    /** The children in the order of the query that produced this snapshot. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        if (node != null) {
            for (Map.Entry<String, Node> e : node.children.entrySet()) {
                list.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        return list;
    }
}
