/*
 * Requests the subscribed topics of one forum through an engine that uses this loader as its
 * callback and parses with a topic search parser. loadSubscribedTopics stores the listener and
 * sends "get_subscribed_topic"; onResponse forwards the parsed result to that listener.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.parser.TopicSearchParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.search.TopicResult;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class SubscribedTopicLoader implements ResendableEngineCallback<TopicResult> {
    private Boolean loading = Boolean.valueOf(false);
    private boolean loadMore = false;
    public TapatalkEngine engine;
    private OnSubscribedTopicsLoaded listener;
    private ForumStatus forumStatus;

    public SubscribedTopicLoader(ForumStatus forumStatus, Context context) {
        this.engine = new TapatalkEngine(this, forumStatus, context, new TopicSearchParser(forumStatus, ""));
        this.forumStatus = forumStatus;
    }

    public final void loadSubscribedTopics(int start, int limit, OnSubscribedTopicsLoaded listener) {
        this.listener = listener;
        setLoading(false);
        ArrayList<Object> lstParam = new ArrayList();
        // The range is sent only when forumStatus reports subscribe paging; otherwise the call
        // goes out with no parameters. The end index is inclusive: start 0 and limit 20 send 0 and
        // 19.
        if (this.forumStatus.isSubscribeLoad()) {
            lstParam.add(Integer.valueOf(start));
            lstParam.add(Integer.valueOf(((start + limit) - 1)));
        }
        this.engine.send("get_subscribed_topic", lstParam);
    }

    @Override
    public final void onResponse(EngineResponse<TopicResult> engineResponse) {
        if (this.listener != null) {
            // No success check is made here; the listener receives whatever getResponse(true)
            // yields.
            this.listener.onSubscribedTopicsLoaded(engineResponse.getResponse(true));
        }
    }

    @Override
    public final boolean isActive() {
        return this.loadMore;
    }

    @Override
    public final void setLoading(boolean isTrue) {
        this.loading = isTrue;
    }

    @Override
    public final boolean isLoading() {
        return this.loading.booleanValue();
    }
}
