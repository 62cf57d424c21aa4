package com.syledor.tapatalkpro.adapter.forum.conversation;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Starts conversations on one forum for the screens that write them in the background (an
 * invitation to the app); the forum's answer is not shown.
 */
public final class ConversationAdapter {

    private final Activity activity;
    private final ForumStatus forumStatus;

    public ConversationAdapter(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** params: the recipients (their names as bytes), the subject and the text, as new_conversation takes them. */
    public void createConversation(ArrayList<Object> params, boolean showResult) {
        new TapatalkEngine(new AbstractEngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
            }
        }, forumStatus, activity).send("new_conversation", params);
    }
}
