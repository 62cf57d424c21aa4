/*
 * Resolves a thread from its stored value in a background pool task, and only while the listener
 * is active. A null value rejects the deferred if it is still pending. Otherwise
 * ThreadMessageUpdater fills the entity for threadId from the map and the pending deferred is
 * resolved with it. The entity is then saved, and a message with what 2 and the threadId is sent
 * to the handler.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.braunster.chatsdk.dao.BThread;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPoolManager;

import org.jdeferred.Deferred;

import java.util.Map;

public class ThreadResolveListener extends ChatEventListener {
    private static final String TAG = ThreadResolveListener.class.getSimpleName();
    String threadId;
    Deferred<BThread, Void, Void> resolver;
    Handler handler;
    public ThreadResolveListener(String threadId, Handler handler, Deferred<BThread, Void, Void> d) {
        super(0);
        this.resolver = d;
        this.threadId = threadId;
        this.handler = handler;
    }

    @Override
    public void onDataChange(final DataSnapshot snapshot){
        if (isActive()) {
                ChatThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    // Rejection is only possible before any non-null value has settled the
                    // deferred.
                    if (snapshot.getValue() == null) {
                        if (resolver != null && resolver.isPending()) {
                            resolver.reject(null);
                        }
                    } else {
                        ThreadMessageUpdater updater = new ThreadMessageUpdater(threadId);
                        updater.updateFromMap((Map) snapshot.getValue());

                        // Only the first value settles the deferred; later changes still update
                        // and save the thread and notify the handler. The deferred is resolved
                        // before save, so done callbacks may see the entity before it is stored.
                        if (resolver != null && resolver.isPending()) {
                            resolver.resolve(updater.getEntity());
                        }
                        updater.save();
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = threadId;

                        // handler must be non-null for any non-null value.
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
