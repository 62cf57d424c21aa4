/*
 * Sends one m_delete_post request per post through a single engine that this object also answers
 * as callback, so every reply arrives in onResponse, which does nothing with it.
 */
package com.syledor.tapatalkpro.action.chatthread;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Deletes posts through the forum's moderator call, one request a post.
 */
public class DeletePostAction extends AbstractEngineCallback<Object> {
    private final TapatalkEngine engine;

    public DeletePostAction(ForumStatus forumStatus, Context context) {
        engine = new TapatalkEngine(this, forumStatus, context);
    }

    /** mode 1 hides the posts, mode 2 removes them for good; the reason may be empty. */
    public void deletePost(String reason, int mode, ArrayList<PostData> posts) {
        // An empty list sends nothing; three posts mean three separate requests with the same mode
        // and reason.
        for (PostData post : posts) {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(post.getPostId());
            params.add(mode);
            // getBytes uses the platform default charset, and a null reason throws here, so
            // callers pass an empty string instead.
            params.add(reason.getBytes());
            engine.send("m_delete_post", params);
        }
    }

    @Override
    public void onResponse(EngineResponse<Object> response) {
    }
}
