/*
 * Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database is not served).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A location in the database, to read, write and listen at.
 */
public class DatabaseReference extends Query {

    /** Told when a write has been stored, with a null error on success. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, String host, List<String> path) {
        super(database, host, path, false, null, 0);
    }

    public static void goOffline() {
        FirebaseDatabase.getInstance().setOnline(false);
    }

    public static void goOnline() {
        FirebaseDatabase.getInstance().setOnline(true);
    }

    /**
     * No key is checked here; the library throws on a path holding . # $ [ or ].
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, host, childPath);
    }

    /** A child under a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(database.nextPushId());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        database.write(path, Collections.singletonMap("", value), false, null);
    }

    public void setValue(Object value, Object priority, CompletionListener listener) {
        database.write(path, Collections.singletonMap("", value), true, priority);
        // Called at once, always with a null error; the library calls it later on the main thread,
        // once the server answers.
        if (listener != null) {
            listener.onComplete(null, this);
        }
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        database.write(path, update, false, null);
        if (listener != null) {
            listener.onComplete(null, this);
        }
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(host);
        for (String key : path) {
            sb.append('/').append(key);
        }
        return sb.toString();
    }
}
