package com.syledor.tapatalkpro.ics.topicpreview;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

/**
 * Receives the topic list after previews are attached.
 */
public interface TopicsListener {
    void onTopicsLoaded(List<Topic> topics);
}
