package com.syledor.tapatalkpro.chat.plugin.firebase;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.syledor.tapatalkpro.chat.plugin.BFirebaseNetworkAdapter;

import org.jdeferred.Deferred;

/**
 * Completion listener for MessageWrapper.push: success resolves with the wrapped message, and any
 * error marks the stored copy and rejects.
 */
final class MessageWrapper$1 implements DatabaseReference.CompletionListener {
    final MessageWrapper owner;
    final Deferred deferred;

    MessageWrapper$1(MessageWrapper owner, Deferred deferred) {
        this.owner = owner;
        this.deferred = deferred;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
        if (MessageWrapper.debug) {
            String str = MessageWrapper.TAG;
        }

        // A null error means the write succeeded. The promise resolves with the in-memory message,
        // not a freshly fetched row.
        if (error == null) {
            this.deferred.resolve(this.owner.entity);
        } else {
            new StringBuilder("sendMessage push failed called").append(error.getMessage());
            // Mark the local copy as failed to deliver
            try {
                BMessage message = (BMessage) DaoCore.fetchEntityWithEntityID(BMessage.class, this.owner.entity.getEntityID());
                message.setDelivered(2);
                DaoCore.updateEntity(message);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            this.deferred.reject(BFirebaseNetworkAdapter.toChatError(error));
        }
    }
}
