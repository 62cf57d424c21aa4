/*
 * Asks the forum engine for the user's subscribed forums and hands the engine's response to a
 * ResponseCallback given at construction. The fetcher is its own engine callback, so the engine
 * reports back through onResponse, which passes the response on while a listener is set.
 */
package com.syledor.tapatalkpro.action.subscription;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class SubforumFetcher implements ResendableEngineCallback {
    public TapatalkEngine engine;
    private ResponseCallback callback;
    private boolean loading = false;
    private Boolean subscribed = false;
    private ForumStatus forumStatus;

    public SubforumFetcher(ForumStatus forum, Context context, ResponseCallback callback) {
        this.callback = callback;
        // Only the application context reaches the engine, and the fetcher itself keeps no
        // context.
        engine = new TapatalkEngine(this, forum, context.getApplicationContext());
        forumStatus = forum;
    }
    @Override
    public void onResponse(EngineResponse response) {
        if(callback != null)
            callback.onResponse(response);
    }

    @Override
    public void setLoading(boolean loading) {
        subscribed = loading;
    }

    /** Results are wanted while someone listens for them. */
    @Override
    public boolean isActive() {
        return callback != null;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public boolean isSubscribing() {
        return subscribed;
    }

    public final void fetchSubscribedForums() {
        // The request goes out only for API level 3 or higher with forum subscriptions enabled;
        // otherwise nothing is sent and the callback is not reached from here.
        if (forumStatus.getApiLevel() >= 3 &&
                forumStatus.isSubscribeForum()) {
            setLoading(false);
            ArrayList<Object> params = new ArrayList<>();
            engine.send("get_subscribed_forum", params);
        }
    }

}
