/*
 * Sends like, unlike and thank requests for a post through a TapatalkEngine, passing the post id
 * as the only parameter. onResponse ignores every reply. The pending flag mirrors the loading
 * state set through setLoading.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class PostReactionSender implements ResendableEngineCallback {
    private TapatalkEngine engine;
    private Activity activity;
    private ForumStatus forumStatus;
    private boolean pending;

    public PostReactionSender(Activity activity, ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
        this.activity = activity;
        // The engine exists only when both arguments are non-null, and the send methods use it
        // unconditionally, so a sender must be built with both.
        if(activity != null && forumStatus != null)
        this.engine = new TapatalkEngine(this,forumStatus,activity);
    }
    public void likePost(String postId) {
        // pending is cleared before each send and set again only through setLoading.
        pending = false;
        ArrayList params = new ArrayList();
        params.add(postId);
        this.engine.send("like_post", params);

    }

    public void unlikePost(String postId) {
        pending = false;
        ArrayList params = new ArrayList();
        params.add(postId);
        this.engine.send("unlike_post", params);

    }

    public void thankPost(String postId) {
        pending = false;
        ArrayList params = new ArrayList();
        params.add(postId);
        this.engine.send("thank_post", params);
    }

    /**
     * Replies are discarded, so the sender gives no feedback on success or failure.
     */
    @Override
    public void onResponse(EngineResponse engineResponse) {

    }

    @Override
    public void setLoading(boolean loadingData) {

        pending = loadingData;
    }

    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return pending;
    }
}
