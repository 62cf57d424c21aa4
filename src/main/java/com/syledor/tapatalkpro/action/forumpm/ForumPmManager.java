/*
 * Sends one delete_conversation request on a new engine and reports through ForumPmCallback. The
 * reply is judged with ForumPmAction's isDone and resultText, so it reads the same as message
 * actions.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Leaves and deletes a conversation of one forum session (delete_conversation, mode 1: the user
 * leaves it, the others keep it).
 */
public class ForumPmManager {

    private final ForumStatus forumStatus;
    private final Activity activity;

    public ForumPmManager(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    public void execute(String conversationId, final ForumPmCallback callback) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(conversationId);
        // Mode is always 1 here; no other mode is offered by this class.
        params.add(1);
        new TapatalkEngine(new AbstractEngineCallback<Object>() {
            @Override
            public void onResponse(EngineResponse<Object> response) {
                // With a null callback the request is sent and its reply dropped; unlike a message
                // delete, no EventBus event is posted.
                if (callback != null) {
                    callback.onPmActionDone(ForumPmAction.isDone(response), ForumPmAction.resultText(response));
                }
            }
        }, forumStatus, activity).send("delete_conversation", params);
    }
}
