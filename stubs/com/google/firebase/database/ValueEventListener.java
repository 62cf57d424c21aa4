/*
 * Stand-in for Firebase Realtime Database's ValueEventListener (firebase-database is not served).
 */
package com.google.firebase.database;

/**
 * Told the whole value at a location (or query) once when attached and again after each change.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    /**
     * This stub's database never calls it; the library does when the server refuses the listen.
     */
    void onCancelled(DatabaseError error);
}
