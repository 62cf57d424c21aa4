/*
 * Asks the forum to mark posts as read through a TapatalkEngine that reports back to this object,
 * either with one forum id as the parameter or with an empty parameter list. onResponse does
 * nothing with the replies. clearNewPosts also clears the new-post state held in ForumStatus at
 * once, without waiting for the forum's answer.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class MarkAllReadHandler implements ResendableEngineCallback {
    private TapatalkEngine engine;
    private boolean marking;

    private ForumStatus forumStatus;
    private Context context;

    public MarkAllReadHandler(ForumStatus forumStatus, Context context) {
        this.engine = new TapatalkEngine(this, forumStatus, context);
        this.forumStatus = forumStatus;
        this.context = context;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
    }

    @Override
    public final void setLoading(boolean loadingState) {
        marking = loadingState;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final boolean isLoading() {
        return marking;
    }

    public final void markAllRead(String fid) {
        this.marking = false;

        ArrayList<Object> values = new ArrayList<>();
        values.add(fid);

        engine.send("mark_all_as_read", values);
    }

    public final void clearNewPosts() {
        ArrayList<Object> values = new ArrayList<>();
        this.marking = false;
        engine.send("mark_all_as_read", values);
        // Runs right after send, so the local new-post state is cleared even if the request later
        // fails.
        forumStatus.cleanNewPost();
    }
}
