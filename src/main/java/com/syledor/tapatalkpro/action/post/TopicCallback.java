/*
 * Receives a loaded topic, or an error text with a parse-failure flag.
 */
package com.syledor.tapatalkpro.action.post;

import com.syledor.tapatalkpro.bean.Topic;

public interface TopicCallback {

    public void onTopicLoaded(Topic currentTopic);

    public void onError(boolean parseError, String result_text);
}
