/*
 * Listens once-style for a room's data at first login and moves the handling off the Firebase
 * callback thread. The constructor captures the room id and key, the caller's deferred and
 * handler, shared preferences and the chat manager. It also fetches or creates the local BThread
 * for the room. Each data change is wrapped as a LoginMessageLoadTask, which receives this
 * listener, and runs on the chat thread pool. The package-visible fields give that task the room's
 * shared state.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPoolManager;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.Logger;

import java.util.HashSet;

import org.jdeferred.Deferred;

public final class FirstLoginListener
        extends ChatEventListener {
    BMessage lastMessage;
    long lastMessageTime;
    String senderName = "";
    private long startedAt;
    /**
     * Starts empty; a HashSet keeps each user id at most once.
     */
    HashSet<String> userIds = new HashSet();
    private Handler handler;
    /**
     * Supplied by the caller; the listener only stores it here, for the task that receives this
     * listener.
     */
    private Deferred<BThread, Void, Void> deferred;
    String roomId;
    long startTime;
    SharedPreferences prefs;
    ChatManager adManager;
    BThread thread;
    String roomKey;
    String lastMessageText = "";

    public FirstLoginListener(Handler handler,
                              String roomId,
                              String roomKey,
                              Deferred<BThread, Void, Void> deferred) {
        super(0);
        this.deferred = deferred;
        this.roomId = roomId;
        this.roomKey = roomKey;
        this.handler = handler;
        Context context = TapatalkApp.getInstance().getApplicationContext();
        this.prefs = PreferenceUtil.getPreferences(context);
        this.adManager = ChatManager.getInstance();
        // Creates the local thread row if the room is not yet stored, so the task always has a
        // BThread to fill.
        this.thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, roomId);
        // Wall-clock time at construction, in milliseconds.
        this.startedAt = System.currentTimeMillis();
    }

    @Override
    public final void onCancelled(DatabaseError error) {
        // A cancel without an error object is still logged, but without a room id.
        if(error!=null)
            Logger.d("firebase", this.roomId + " FirstLoginMsg error=" + error.getMessage() + "detail=" + error.getDetails());
        else
            Logger.d("firebase", " FirstLoginMsg error=" + null);
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        // newTaskFor wraps the runnable in a future with a null result, and the pool runs it. The
        // snapshot is passed along, so the task works on this delivery's data off the callback
        // thread.
        ChatThreadPoolManager
                .getInstance().execute(ChatThreadPoolManager.
                        getInstance().getPool().
                        newTaskFor(new LoginMessageLoadTask(this, 5, snapshot), null));
    }
}
