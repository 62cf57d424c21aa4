/*
 * Callback receiving loaded topics, or null when loading failed.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.search.TopicResult;

public interface TopicsLoadedCallback {
	void onTopicsLoaded(TopicResult result);
}
