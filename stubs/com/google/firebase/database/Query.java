/*
 * Stand-in for Firebase Realtime Database's Query (firebase-database is not served).
 */
package com.google.firebase.database;

import java.util.List;

/**
 * A view of a location's children: ordered by key, or by priority once ordered so or bounded by
 * startAt or endAt, optionally starting or ending at a value and cut to the last few.
 */
public class Query {
    final FirebaseDatabase database;
    final String host;
    final List<String> path;
    final boolean byPriority;
    final Object startValue;
    final int lastCount;
    Object endValue;

    Query(FirebaseDatabase database, String host, List<String> path, boolean byPriority, Object startValue,
            int lastCount) {
        this.database = database;
        this.host = host;
        this.path = path;
        this.byPriority = byPriority;
        this.startValue = startValue;
        this.lastCount = lastCount;
    }

    boolean isPlain() {
        return !byPriority && startValue == null && endValue == null && lastCount == 0;
    }

    private Query with(Object end) {
        endValue = end;
        return this;
    }

    public Query orderByPriority() {
        return new Query(database, host, path, true, startValue, lastCount).with(endValue);
    }

    public Query limitToLast(int limit) {
        // A limit of 0 or less leaves the query unlimited here; the library throws
        // IllegalArgumentException for it.
        return new Query(database, host, path, byPriority, startValue, limit).with(endValue);
    }

    public Query endAt(double value) {
        return new Query(database, host, path, true, startValue, lastCount).with(value);
    }

    public Query startAt(double value) {
        return new Query(database, host, path, true, value, lastCount).with(endValue);
    }

    public Query startAt(String value) {
        return new Query(database, host, path, true, value, lastCount).with(endValue);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, host, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(path, listener);
    }
}
