/*
 * Requests topics for a given id through a TapatalkEngine and passes the parsed TopicResult, or
 * null on failure, to a TopicsLoadedCallback. loadTopics stores the callback, sends a get_topic
 * request and logs analytics; the engine then calls onResponse, which delivers the result. Only
 * the most recent callback is kept.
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

public final class TopicLoader implements ResendableEngineCallback {
	private TapatalkEngine engine;
	private Context context;
	private ForumStatus forumStatus;
	private boolean cancelable;
	private TopicsLoadedCallback topicCallback;
	
	public TopicLoader (ForumStatus forumStatus, Context context) {
		Context app = context.getApplicationContext();
		this.context = (app != null ? app : context);
		engine = new TapatalkEngine(this,
				forumStatus, 
            	this.context,
            	new TopicSearchParser(forumStatus, ""));
		this.forumStatus = forumStatus;
	}
	
	@Override
	public final void onResponse(EngineResponse response) {
		if (topicCallback != null) {
				if (response != null && response.isSuccess()) {
					// The cast relies on the TopicSearchParser given to the engine in the
					// constructor.
					TopicResult result =  (TopicResult)response.getResponse(true);
					topicCallback.onTopicsLoaded(result);
				} else {
					// A missing or failed reply reports null, so callers must handle a null
					// result.
					topicCallback.onTopicsLoaded(null);
				}
	
		}

	}
	
	public final void loadTopics (String topicId, TopicsLoadedCallback callback) {
		topicCallback = callback;
		cancelable = false;
		ArrayList params = new ArrayList();
		params.add(topicId);
		params.add(0);
		// Asks for entries 0 through 19, the first 20, in the ANN mode.
		params.add(19);
		params.add("ANN");
		
		
		engine.send("get_topic", params);
		GoogleAnalyticsHelper.sendScreenView("topics", forumStatus.getUrl());
		GoogleAnalyticsHelper.sendEventToForum(
				forumStatus.tapatalkForum, 
				"topics");
	}

	@Override
	public final void setLoading(boolean cancelable) {
		this.cancelable = cancelable;
	}

	@Override
	public final boolean isActive() {
		return false;
	}

	@Override
	public final boolean isLoading() {
		return cancelable;
	}
}
