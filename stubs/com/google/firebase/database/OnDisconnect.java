/*
 * Stand-in for Firebase Realtime Database's OnDisconnect (firebase-database is not served).
 */
package com.google.firebase.database;

/**
 * Writes the database carries out when this client goes offline.
 */
public class OnDisconnect {
    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    public void removeValue() {
        ref.database.onDisconnectRemove(ref.path);
    }
}
