/*
 * Child event listener for a Firebase Realtime Database location whose callbacks all do nothing.
 * Subclasses can override every callback except onChildRemoved, which is final.
 */
package com.syledor.tapatalkpro.chat;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public class FirebaseChildListener implements ChildEventListener {
    private String childKey;

    public FirebaseChildListener(String id) {
        // Built from the runtime class name, so each subclass gets its own prefix; for id "42" the
        // key ends in "-child-42".
        this.childKey = getClass().getName() + "-child-" + id;
    }

    final String getChildKey() {
        return this.childKey;
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
    }

    @Override
    public final void onChildRemoved(DataSnapshot dataSnapshot) {
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {
    }
}
