/*
 * Stand-in for Firebase Realtime Database's ChildEventListener (firebase-database is not served).
 */
package com.google.firebase.database;

/**
 * Told about each child of a location (or query) as it is added, changed or removed.
 */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    /**
     * Unlike Firebase's, this has no onChildMoved.
     */
    void onCancelled(DatabaseError error);
}
