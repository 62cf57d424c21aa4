/*
 * Callback receiving the subscribed-topic result that SubscribedTopicLoader has parsed.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.search.TopicResult;

public interface OnSubscribedTopicsLoaded {
    void onSubscribedTopicsLoaded(TopicResult topicResult);
}
