/*
 * Watches a user's rooms-updated value. On each non-null change while active, it runs a pool task
 * that stores the value as a string on the chat user for threadId. The task then posts a
 * new-chatroom load event carrying the same string under rooms_updated.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Handler;
import android.os.Process;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPoolManager;
import com.syledor.tools.Logger;

import org.greenrobot.eventbus.EventBus;
import org.jdeferred.Deferred;

public class RoomsUpdateListener extends ChatEventListener {
    private static final String TAG = RoomsUpdateListener.class.getSimpleName();
    /**
     * Passed to FirebaseChatUser.createFromId to pick the chat user whose rooms-updated value is
     * set.
     */
    String threadId;
    private Deferred<Void, Void, Void> resolver;
    private Handler handler;

    public RoomsUpdateListener(String threadId, Deferred<Void, Void, Void> d, Handler handler) {
        super(0);
        this.resolver = d;
        this.threadId = threadId;
        this.handler = handler;
    }

    @Override
    public void onDataChange(final DataSnapshot snapshot){
        // An inactive listener ignores changes; otherwise the work runs on the chat thread pool at
        // background priority, off the callback thread.
        if (isActive()) {
            ChatThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    // A null value, as when the node is absent, stores and posts nothing.
                    if (snapshot.getValue() != null) {
                        Logger.d("firebase", "thread update onDataChange called");
                        // The stored value and the posted value are both String.valueOf of the
                        // same snapshot value, so they match.
                        FirebaseChatUser.createFromId(threadId).getEntity().setUserRoomsUpdated(String.valueOf(snapshot.getValue()));
                        String UpdateTime = String.valueOf(snapshot.getValue());

                        EventMessage event = new EventMessage("com.vbulletin.build_890|load_newchatroom");
                        event.put("rooms_updated", UpdateTime);
                        EventBus.getDefault().post(event);
                    }
                }
            });
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
