/*
 * Tracks users' presence from child events whose values hold a uid. An added child loads the
 * user's remote data and, once that is done, connects the user through chatApi. A removed child
 * disconnects the user at once. Both paths then send what 9 to the handler when one is set.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Handler;
import android.os.Message;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;

import org.jdeferred.DoneCallback;

import java.util.Map;

public final class UserPresenceListener extends ChatEventListener {

    BUser chatApi;

    private Handler handler;

    protected UserPresenceListener() {
        super(0);
    }


    /**
     * Sent after both connects and disconnects; nothing is sent while handler is null.
     */
    final void notifyDisconnected() {
        Message msg = new Message();
        msg.what = 9;

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public final void onChildRemoved(DataSnapshot snapshot) {
        super.onChildRemoved(snapshot);
        // A child without a value is ignored; otherwise the value must be a Map with a String uid.
        if (snapshot.getValue() == null){
            return;
        }
        String userId =((String) ((Map) snapshot.getValue()).get("uid"));
        BUser user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, userId);
        chatApi.disconnectUser(user, 0);
        notifyDisconnected();
    }

    @Override
    public final void onChildAdded(DataSnapshot snapshot, String prev) {
        super.onChildAdded(snapshot, prev);
        if (snapshot.getValue() == null){
            return;
        }
        final BUser user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, (String) ((Map) snapshot.getValue()).get("uid"));
        FirebaseChatUser chatUser = FirebaseChatUser.create(user);
        // connectUser and the notification run in the done callback, only after loadRemote
        // resolves.
        chatUser.loadRemote().done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                chatApi.connectUser(user, 0);
                notifyDisconnected();
            }
        });
    }
}
