/*
 * Sends a new_conversation request to a forum through a TapatalkEngine built on each call from the
 * held activity and forum status. The caller builds the whole argument list; this class only
 * chooses between a blocking send and a background send.
 */
package com.syledor.tapatalkpro.adapter.forum.conversation;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Starts a conversation on a forum that has them, for a screen that sends one without opening the
 * composer (such as an invite).
 */
public final class ConversationAdapter {

    private final Activity activity;
    private final ForumStatus forumStatus;

    public ConversationAdapter(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * params: new_conversation's arguments in its order, the recipients (an array of their names'
     * bytes), the subject's bytes and the text's bytes. sync: sent on the calling thread rather
     * than in the background. Nothing is told of the answer.
     */
    public void createConversation(ArrayList<Object> params, boolean sync) {
        // A fresh engine on every call means calls share no state. Its callback does nothing, so a
        // send that fails is never reported to the caller.
        TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
            }
        }, forumStatus, activity);
        if (sync) {
            engine.sendSync("new_conversation", params);
        } else {
            engine.send("new_conversation", params);
        }
    }
}
