/*
 * Runs as one NetResult on a MessageTaskRunner thread and makes its two forum calls in order.
 * First it logs in through ForumLoginAction. Then it sends the mark call through
 * TapatalkEngine.sendSync, but only if login succeeded, using the ForumStatus that login gave
 * back.
 */
package com.syledor.tapatalkpro.net;

import android.content.Context;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Tells a message's forum that the user has read it: logs the forum's account in, then marks the
 * conversation (mark_conversation_read) or the private message (mark_pm_read) read there.
 */
public final class ForumConnectTask extends NetResult {

    private final Context context;
    private ForumStatus forumStatus;
    private final ChatMessage message;

    public ForumConnectTask(Context context, ForumStatus forumStatus, ChatMessage message) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.message = message;
    }

    @Override
    public void run() {
        // An array is used as the flag because the anonymous callback can only change the contents
        // of a final variable.
        final boolean[] loggedIn = new boolean[1];
        new ForumLoginAction(context, forumStatus.tapatalkForum, TapatalkEngine.CallMethod.SNC).login(true, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                // The status from login replaces the one passed in, so the mark call below is sent
                // with what login returned.
                forumStatus = status;
                loggedIn[0] = true;
            }

            @Override
            public void onFailure(boolean isParseError, String failResult) {
            }
        });
        // The flag is read as soon as login returns, so the mark call goes out only if onSuccess
        // has already run by then.
        if (!loggedIn[0]) {
            return;
        }
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(message.getMsgId());
        new TapatalkEngine(new AbstractEngineCallback<Object>() {
            @Override
            public void onResponse(EngineResponse<Object> response) {
                handleResponse(response);
            }
        }, forumStatus, context).sendSync(message.getMsgType() == 0 ? "mark_conversation_read" : "mark_pm_read", params);
    }

    /** The forum's answer changes nothing here: the inbox already shows the message read. */
    @Override
    protected void handleResponse(EngineResponse response) {
    }
}
