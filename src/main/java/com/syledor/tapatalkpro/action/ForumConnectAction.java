/*
 * Connects to the forum that a chat message belongs to. It looks up the forum by the message's
 * fid, wraps it in a fresh ForumStatus, and queues a ForumConnectTask on a MessageTaskRunner that
 * the object owns. cancel() cancels everything on that runner.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.net.ForumConnectTask;
import com.syledor.tapatalkpro.net.MessageTaskRunner;

public final class ForumConnectAction{
    private Context context;
    private MessageTaskRunner netClient;


    /**
     * Only the application context is kept, not the activity.
     */
    public ForumConnectAction(Activity activity) {
        this.context = activity.getApplicationContext();
        netClient = new MessageTaskRunner();
    }


    public final void cancel() {
        if (netClient != null)
            netClient.cancelAll();
    }

    public final void connectForum(ChatMessage chatMessage) {
        // Messages of type 2 are skipped and nothing is queued.
        if (chatMessage.getMsgType() != 2) {
            TapatalkForum tapatalkForum = new ForumManager().getForumByIdString(context, chatMessage.getFid());
            // An unknown fid leaves the runner untouched.
            if (tapatalkForum != null) {
                ForumStatus forumStatus = new ForumStatus();
                forumStatus.tapatalkForum = tapatalkForum;
                ForumConnectTask forumConnectTask = new ForumConnectTask(context, forumStatus, chatMessage);
                netClient.addTask(forumConnectTask);
                // execute is called after every addTask, so each connectForum call both queues its
                // task and triggers the runner.
                netClient.execute();
            }
        }
    }

}
