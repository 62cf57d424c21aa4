/*
 * Callback for topic loads, receiving either the parsed topic or an error, tagged with the
 * request's method name.
 */
package com.syledor.tapatalkpro.action.post;

import com.syledor.tapatalkpro.bean.Topic;

public interface TopicListener {
    void onTopicLoaded(Topic topic, String method);

    void onTopicError(boolean isParseError, String str, String method);
}
