/*
 * Loads the first twenty topics of one forum by sending "get_topic" with the "TOP" mode through an
 * engine that uses this loader as its callback. It also records a screen view and a forum event
 * for analytics. onResponse reports a null or unsuccessful response as a null result, so the
 * listener gets either a parsed TopicResult or null.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.parser.TopicSearchParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.search.TopicResult;
import com.syledor.tools.analytics.GoogleAnalyticsHelper;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class TopicListLoader implements ResendableEngineCallback<TopicResult> {
    private Context context;
    private ForumStatus forumStatus;
    private TapatalkEngine engine;
    private OnTopicsLoaded listener;
    private boolean loading;

    public TopicListLoader(ForumStatus status, Context context) {
        // Prefers the application context and falls back to the given one when none is returned,
        // so the engine is not tied to a shorter-lived component.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.engine = new TapatalkEngine(this, status, this.context, new TopicSearchParser(status, ""));
        this.forumStatus = status;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        if (this.listener != null) {
            // The listener must handle null, which stands for both a missing and a failed
            // response.
            if (engineResponse == null || !engineResponse.isSuccess()) {
                this.listener.onTopicsLoaded(null);
            } else {
                this.listener.onTopicsLoaded((TopicResult) engineResponse.getResponse(true));
            }
        }
    }

    @Override
    public final boolean isActive() {
        // Always reports this loader as inactive.
        return false;
    }

    public final void loadTopics(String fid, OnTopicsLoaded listener) {
        this.listener = listener;
        this.loading = false;
        ArrayList<Object> lstParam = new ArrayList();
        lstParam.add(fid);
        // Indices 0 to 19 ask for the first twenty topics, matching the inclusive start + limit -
        // 1 end index used for subscribed topics.
        lstParam.add(Integer.valueOf(0));
        lstParam.add(Integer.valueOf(19));
        lstParam.add("TOP");
        this.engine.send("get_topic", lstParam);
        // forumStatus must carry its forum object, because both analytics calls read it after the
        // request has already been sent.
        GoogleAnalyticsHelper.sendScreenView("topics", this.forumStatus.tapatalkForum.getGa());
        GoogleAnalyticsHelper.sendEventToForum(this.forumStatus.tapatalkForum, "topics");
    }

    @Override
    public final boolean isLoading() {
        return this.loading;
    }

    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }
}
