/*
 * Keeps a thread's local member links in step with a user list for that thread. Added and changed
 * children go through postUserUpdate, which runs on the chat pool: it links the user to the thread
 * with the child's time and loads the user's remote data. When the child is the current user, it
 * also tells the handler (what 3 with threadID and userID). Removed children break the link at
 * once, on the callback thread. With a non-empty userId, updates run only when it is the current
 * user.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UserJoinListener extends ChatEventListener {

    String userId;
    String threadId;
    Handler handler;
    private static List<String> pendingIds = new ArrayList<String>();

    private UserJoinListener(String user, String threadId, Handler handler) {
        super(1);
        this.userId = user;
        this.handler = handler;
        this.threadId = threadId;
    }

    public static UserJoinListener create(String user, String threadId, Handler handler) {
        return new UserJoinListener(user, threadId, handler);
    }

    private void postUserUpdate(final DataSnapshot snapshot) {
        if (isActive()) {
            ChatThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    BUser current = com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter().getCurrentUser();

                    // An empty userId lets every update through; a non-empty one stops the update
                    // unless it equals the current user's id.
                    if (!current.getEntityID().equals(userId) && !userId.equals("")) {
                        return;
                    }

                    String key = snapshot.getKey();
                    BThread thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, threadId);
                    BUser bUser = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, key);

                    // A value that is not a Map is logged and data stays null, so no link is made
                    // but the user is still loaded.
                    Map data = null;
                    try{
                        data = (Map) snapshot.getValue();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // A link is added only when the value has a time and the user is not yet in
                    // the thread, so repeated events do not add it twice; time must be a Long or
                    // the cast throws.
                    if (null != data && data.containsKey("time") && !thread.hasUser(bUser)){
                        BLinkData.connect(bUser, thread, (Long) data.get("time"), 0);
                    }

                    FirebaseChatUser firebaseUser = FirebaseChatUser.create(bUser);
                    firebaseUser.loadRemote();

                    // Only the child whose key is the current user's id triggers the handler
                    // message.
                    if (key.equals(current.getEntityID())) {
                        Message msg = new Message();
                        msg.what = 3;
                        Bundle data2 = new Bundle();
                        data2.putString("threadID", threadId);
                        data2.putString("userID", key);
                        msg.setData(data2);
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    @Override
    public final void onChildRemoved(final DataSnapshot snapshot) {
        // Runs on the callback thread, unlike add and change; the thread and user are created if
        // missing before the link is broken.
        super.onChildRemoved(snapshot);
        String key = snapshot.getKey();
        BThread thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, threadId);
        BUser bUser = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, key);
        DaoCore.breakUserAndThread(bUser, thread);
    }

    @Override
    public final void onChildAdded(final DataSnapshot snapshot, String prev) {
        postUserUpdate(snapshot);
    }

    @Override
    public final void onChildChanged(final DataSnapshot snapshot, String prev) {
        super.onChildChanged(snapshot, prev);
        // Treated like an addition, so a changed time for a user already in the thread does not
        // relink it.
        postUserUpdate(snapshot);
    }
}
