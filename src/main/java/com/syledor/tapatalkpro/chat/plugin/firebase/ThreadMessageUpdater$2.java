package com.syledor.tapatalkpro.chat.plugin.firebase;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

/**
 * Ignores the result, so the mirror write never affects the sendMessage promise.
 */
final class ThreadMessageUpdater$2 implements DatabaseReference.CompletionListener {
    final ThreadMessageUpdater owner;

    ThreadMessageUpdater$2(ThreadMessageUpdater owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
    }
}
