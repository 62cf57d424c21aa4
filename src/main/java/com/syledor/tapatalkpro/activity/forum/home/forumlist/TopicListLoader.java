/*
 * Fetches one page of a forum's topics through a TapatalkEngine built with a TopicSearchParser.
 * The parsed TopicResult goes to the listener given to the latest loadTopics call. Each request
 * also logs a topics screen view and a forum event to Google Analytics.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.parser.TopicSearchParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.search.TopicResult;
import com.syledor.tools.analytics.GoogleAnalyticsHelper;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class TopicListLoader implements ResendableEngineCallback {
    private int pageSize = 20;
    private boolean loading;
    private TapatalkEngine engine;
    private Context context;

    private TopicLoadListener listener;
    private ForumStatus forumStatus;

    public TopicListLoader(ForumStatus forumStatus, Context _context) {
        // Prefers the application context so the engine does not hold the caller's context; a null
        // application context falls back to the one given.
        Context applicationContext = _context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : _context;
        this.engine = new TapatalkEngine(this, forumStatus, this.context, new TopicSearchParser(forumStatus, ""));
        this.forumStatus = forumStatus;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        // A null response is dropped and the listener hears nothing.
        if (engineResponse != null) {
            TopicResult result = (TopicResult) engineResponse.getResponse(true);

            // Only the listener from the most recent loadTopics is told, since each call replaces
            // it.
            if (listener != null) {
                listener.onTopicsLoaded(result);
            }
        }

    }

    @Override
    public final void setLoading(boolean loadingState) {
        loading = loadingState;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    public final void loadTopics(String fid, TopicLoadListener listener, int start) {
        this.listener = listener;
        this.loading = false;

        ArrayList<Object> values = new ArrayList<>();
        values.add(fid);
        values.add(Integer.valueOf(start));
        // The range is inclusive: start 0 asks for 0..19 and start 20 for 20..39, twenty topics
        // each.
        values.add(Integer.valueOf(pageSize + start - 1));

        engine.send("get_topic", values);
        //GA tracking event//
        GoogleAnalyticsHelper.sendScreenView("topics", forumStatus.tapatalkForum.getGa());
        GoogleAnalyticsHelper.sendEventToForum(forumStatus.tapatalkForum, "topics");
    }
}
