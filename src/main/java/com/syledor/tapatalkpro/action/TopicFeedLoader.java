/*
 * Acts as its own engine callback. The constructor builds a TapatalkEngine that parses replies
 * with a TopicSearchParser and answers to this object. loadTopics builds the parameter list for
 * the chosen feed and sends the matching method. The reply comes back through onResponse, which
 * passes the page index, message and topics to the listener stored by the last loadTopics call.
 * The loading flag is only a field that the engine can set and read.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.adapter.actionmenu.TopicFeedAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.parser.TopicSearchParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.search.TopicResult;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Loads one page of topic feeds (unread, latest or participated) through the forum engine and
 * hands the result to a TopicListListener.
 */
public final class TopicFeedLoader implements ResendableEngineCallback<TopicResult> {

	private Activity activity = null;
	private ForumStatus forumStatus = null;
	protected TapatalkEngine engine = null;
	/**
	 * Replaced by each loadTopics call; onResponse reports to whichever listener was set last.
	 */
	private TopicListListener listener;

	private boolean loading;

	@Override
	public final void onResponse(EngineResponse<TopicResult> response) {

		TopicResult result = response.getResponse(true);

		if (listener != null) {
			if (result == null) {
				// A null result still reaches the listener, as page 0 with an empty hint and a
				// null list, so the caller can stop waiting.
				listener.onTopicsLoaded(0, "", null);
			} else {
				// The topic list is passed as a raw ArrayList, so its element type is not checked
				// here.
				listener.onTopicsLoaded(result.getPageIndex(), result.getMessage(), (ArrayList) result.getTopics());
			}
		}

	}

	public TopicFeedLoader(Activity activity, ForumStatus forumStatus, String searchKey) {
		this.activity = activity;
		this.forumStatus = forumStatus;
		// searchKey goes only to the parser; loadTopics takes its own keyword.
		engine = new TapatalkEngine(this, this.forumStatus, activity, new TopicSearchParser(this.forumStatus, searchKey));
	}

	public final void loadTopics(String feed, int startNum, int pagesize, String keyword, TopicListListener listener) {
		this.listener = listener;
		ArrayList<Object> parms = new ArrayList<Object>();
		if (feed != null && feed.equals(TopicFeedAdapter.TAB_PARTICIPATED)) {
			// For the participated feed the user name goes first, as bytes, ahead of the range.
			parms.add(forumStatus.getCurrentUserName().getBytes());
		}
		// The start index is second for the participated feed and first for the other feeds.
		parms.add(startNum);
		// The range end is inclusive: startNum 0 with pagesize 20 asks for items 0 to 19.
		parms.add(startNum + pagesize - 1);
		// Example: participated, startNum 0, pagesize 20, no keyword, search IDs on and user id
		// "5" give [name bytes, 0, 19, "", "5"]. Latest with keyword "cat" gives [0, 19, "cat"].
		if (!StringUtil.isEmpty(keyword)) {
			parms.add(keyword);
		} else if (forumStatus.isSearchIDEnabled() && !StringUtil.isEmpty(feed)
				&& feed.equals(TopicFeedAdapter.TAB_PARTICIPATED)) {
			// When search IDs are on and no keyword is given, an empty string holds the keyword
			// slot so the user id lands in the next position.
			parms.add("");
		}
		// Only the participated feed on a forum that supports user ids can carry the id. Without
		// search IDs and without a keyword, the id comes right after the range.
		if (feed != null && feed.equals(TopicFeedAdapter.TAB_PARTICIPATED) && forumStatus.isSupportUserId()) {
			// The user id is appended only when it is known and not empty.
			if (forumStatus.getUserId() != null && !forumStatus.getUserId().equals("")) {
				parms.add(forumStatus.getUserId());
			}
		}
		setLoading(false);
		// Only the three known feeds send a request; any other feed, or null, sends nothing and
		// the listener is never called.
		if (feed != null && feed.equals(TopicFeedAdapter.TAB_UNREAD)) {
			engine.send("get_unread_topic", parms);
		}
		if (feed != null && feed.equals(TopicFeedAdapter.TAB_LATEST)) {
			engine.send("get_latest_topic", parms);
		}
		if (feed != null && feed.equals(TopicFeedAdapter.TAB_PARTICIPATED)) {
			engine.send("get_participated_topic", parms);
		}
	}

	@Override
	public final boolean isActive() {
		// Always reports inactive.
		return false;
	}

	@Override
	public final void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public final boolean isLoading() {
		return loading;
	}

}
