/*
 * Callback for TopicListLoader; the result is null when the request fails.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.search.TopicResult;

public interface OnTopicsLoaded {
    void onTopicsLoaded(TopicResult topicResult);
}
