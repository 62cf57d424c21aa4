/*
 * Receives the list of topics produced by a topic search.
 */
package com.syledor.tapatalkpro.action.post;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

public interface TopicListCallback {

    public void onTopicsLoaded(List<Topic> topics);
}
