package com.syledor.tapatalkpro.chat.plugin.firebase;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.syledor.tapatalkpro.chat.plugin.BFirebaseNetworkAdapter;

import org.jdeferred.Deferred;

/**
 * Settles the sendMessage promise: null on success, otherwise the error converted by toChatError.
 */
final class ThreadMessageUpdater$1 implements DatabaseReference.CompletionListener {
    final ThreadMessageUpdater owner;
    final Deferred deferred;

    ThreadMessageUpdater$1(ThreadMessageUpdater owner, Deferred deferred) {
        this.owner = owner;
        this.deferred = deferred;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
        if (error == null) {
            this.deferred.resolve(null);
        } else {
            this.deferred.reject(BFirebaseNetworkAdapter.toChatError(error));
        }
    }
}
