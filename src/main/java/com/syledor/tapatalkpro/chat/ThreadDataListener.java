/*
 * Child listener created for a key; on each changed child it asks the weakly held chat fragment to
 * refresh the message whose id is the snapshot's key.
 */
package com.syledor.tapatalkpro.chat;

import com.google.firebase.database.DataSnapshot;

import java.lang.ref.WeakReference;

final class ThreadDataListener extends FirebaseChildListener {
    String key;
    WeakReference<ChatFragment> fragmentRef;

    ThreadDataListener(String key, ChatFragment fragment) {
        super(key);
        this.key = key;
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void onChildChanged(DataSnapshot snapshot, String previousChildName) {
        if ((snapshot != null) && (fragmentRef != null) && (fragmentRef.get() != null)) {
            fragmentRef.get().updateMessage(snapshot.getKey());
        }
    }

}
