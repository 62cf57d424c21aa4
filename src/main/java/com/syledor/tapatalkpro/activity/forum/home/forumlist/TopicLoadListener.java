/*
 * Receives the parsed page of topics that TopicListLoader fetched.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.search.TopicResult;

public interface TopicLoadListener {
    void onTopicsLoaded(TopicResult topicResult);
}
