/*
 * Part of the stand-in for Firebase Realtime Database (firebase-database is not served): one
 * location of the in-memory tree.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * A location of the tree: either a leaf value or named children, with an optional priority.
 * Stored children are kept in key order; a query's view keeps its own order.
 */
final class Node {
    Object leaf;
    Object priority;
    Map<String, Node> children = new TreeMap<>();

    boolean isEmpty() {
        return leaf == null && children.isEmpty();
    }

    /** The value as the app reads it: a leaf, or a map of the children's values. */
    Object export() {
        if (leaf != null) {
            return leaf;
        }
        if (children.isEmpty()) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Node> e : children.entrySet()) {
            map.put(e.getKey(), e.getValue().export());
        }
        return map;
    }

    boolean sameAs(Node other) {
        if (other == null) {
            return isEmpty();
        }
        return Objects.equals(export(), other.export()) && Objects.equals(priority, other.priority);
    }

    /**
     * Builds a node from a written value. Maps become children, whole numbers are kept as Long and
     * the TIMESTAMP placeholder becomes the write time, as the real database stores them.
     */
    static Node of(Object value, long now) {
        Node node = new Node();
        if (value instanceof Map && !ServerValue.TIMESTAMP.equals(value)) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Node child = of(e.getValue(), now);
                if (!child.isEmpty()) {
                    node.children.put(String.valueOf(e.getKey()), child);
                }
            }
        } else {
            // Lists and other objects are kept as one leaf as they are; the library turns a list
            // into children keyed 0, 1, 2 and other objects into maps of their properties.
            node.leaf = normalize(value, now);
        }
        return node;
    }

    static Object normalize(Object value, long now) {
        if (ServerValue.TIMESTAMP.equals(value)) {
            return now;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }
}
