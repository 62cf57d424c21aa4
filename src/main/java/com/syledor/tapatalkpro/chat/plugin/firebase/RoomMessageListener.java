/*
 * Listens to one room's message list and hands each added child to an IncomingMessageTask on the
 * chat thread pool, so storing and dispatch run off the callback thread. Each task reads roomId,
 * thread and senderName straight from this listener. Removal and change callbacks only call the
 * base class, data changes are ignored, and onCancelled only reads the error code.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Handler;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPoolManager;

public class RoomMessageListener extends ChatEventListener {
    private static final String TAG = RoomMessageListener.class.getSimpleName();
    String roomId;
    /**
     * One BThread instance is shared by every task this listener starts; its clear, read and
     * delete times decide how each message is handled.
     */
    BThread thread;
    /**
     * Starts empty; each task copies it onto its message as the sender name.
     */
    String senderName = "";

    private ChatManager chatManager;
    private Handler handler;
    private String roomKey;
    private long startTime;
    private boolean listening = false;

    public RoomMessageListener(String roomId, String roomKey) {
        super(1);
        this.roomId = roomId;
        this.roomKey = roomKey;
        this.chatManager = ChatManager.getInstance();
        // The handler and thread are fetched once at construction; a room not stored locally yet
        // gets a new thread.
        this.handler = chatManager.getChatNetwork().getEventManager().getHandler();
        this.thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, roomId);
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public final void onChildRemoved(DataSnapshot snapshot) {
        super.onChildRemoved(snapshot);
    }

    // This will be called when a new message is received.
    @Override
    public final void onChildAdded(DataSnapshot snapshot, String previousChildName) {
        // Callbacks after deactivation are dropped, so no new tasks start once the listener is
        // inactive.
        if (!isActive())
            return;

        ChatThreadPoolManager threadPoolManager = ChatThreadPoolManager.getInstance();
        // The task is wrapped by newTaskFor with a null result before the pool runs it.
        threadPoolManager.execute(threadPoolManager.getPool().newTaskFor(new IncomingMessageTask(this, 5, snapshot), null));
    }

    @Override
    public final void onChildChanged(DataSnapshot snapshot, String previousChildName) {
        super.onChildChanged(snapshot, previousChildName);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        if (null != error) {
            error.getCode();
        }
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {

    }
}
