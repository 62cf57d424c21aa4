package com.syledor.tapatalkpro.net;

import android.content.Context;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tools.net.forum.TapatalkEngine;

/**
 * Opens the session of the forum a message of the inbox came from (config, then login with the
 * stored account), so that the message's screen finds it ready.
 */
public class ForumConnectTask extends NetResult {
    private final Context context;
    private final ForumStatus forumStatus;
    private final ChatMessage message;

    public ForumConnectTask(Context context, ForumStatus forumStatus, ChatMessage message) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.message = message;
    }

    @Override
    public void run() {
        new ForumLoginAction(context, forumStatus, TapatalkEngine.CallMethod.SNC).login(false, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                ConversationManager.getInstance().setForumStatus(status);
            }

            @Override
            public void onFailure(boolean isParseError, String failResult) {
            }
        });
    }

    @Override
    protected void handleResponse(EngineResponse response) {
    }
}
