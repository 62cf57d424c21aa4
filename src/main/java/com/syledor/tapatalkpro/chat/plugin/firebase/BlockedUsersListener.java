/*
 * Reacts to children being added to or removed from a blocked-users snapshot. Each child's "uid"
 * is resolved to a local BUser, which is fetched or created. A removal unlinks that user from
 * blockedUser with link type 2 straight away. An addition first loads the user's remote meta
 * through FirebaseChatUser.loadRemote, and LinkBlockedUserCallback links the user only once that
 * promise resolves. Both paths end by posting message 8 to the handler.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;

import java.util.Map;

import org.jdeferred.DoneCallback;

public class BlockedUsersListener extends ChatEventListener {
    private static final String TAG = BlockedUsersListener.class.getSimpleName();
    BUser blockedUser;
    private Handler handler;

    /**
     * Puts the message at the front of the queue, so the handler sees the blocked-list change
     * before any messages already waiting.
     */
    final void notifyHandler() {
        Message m = new Message();
        m.what = 8;
        this.handler.sendMessageAtFrontOfQueue(m);
    }

    @Override
    public final void onChildRemoved(DataSnapshot snapshot) {
        super.onChildRemoved(snapshot);
        // A child with no value is ignored, so nothing is unlinked and the handler is not told.
        if (snapshot.getValue() != null) {
            Map userMap = (Map) snapshot.getValue();
            BUser user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, (String) userMap.get("uid"));
            Log.i(TAG, "Blocked user was removed, EntityId: %s " + user.getEntityID());
            this.blockedUser.disconnectUser(user, 2);
            notifyHandler();
        }
    }

    @Override
    public final void onChildAdded(DataSnapshot snapshot, String previousChildName) {
        super.onChildAdded(snapshot, previousChildName);
        Log.i(TAG, "onChildAdded");
        if (snapshot.getValue() != null) {
            Map userMap = (Map) snapshot.getValue();
            BUser user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, (String) userMap.get("uid"));
            Log.i(TAG, "Blocked user was added, Entity Id: %s " + user.getEntityID());
            // The link is made in the callback, after the remote meta has loaded; if the promise
            // is never resolved, the user is never linked and no message is posted.
            FirebaseChatUser.create(user).loadRemote().done(new LinkBlockedUserCallback(this, user));
        }
    }

    protected BlockedUsersListener() {
        super(0);
    }

    /**
     * Holds the listener and user captured at add time, so the link uses that user even if other
     * children arrive meanwhile.
     */
    private static final class LinkBlockedUserCallback implements DoneCallback {
        final BlockedUsersListener owner;
        final BUser user;

        LinkBlockedUserCallback(BlockedUsersListener owner, BUser user) {
            this.owner = owner;
            this.user = user;
        }

        @Override
        public final void onDone(Object result) {
            this.owner.blockedUser.connectUser(this.user, 2);
            this.owner.notifyHandler();
        }
    }
}
