package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.action.chatthread.ModerationCallback;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Moderation callback that holds the topic it acts on.
 */
final class TopicActionPresenter$4 implements ModerationCallback {
    final TopicActionPresenter owner;
    final Topic topic;

    TopicActionPresenter$4(TopicActionPresenter presenter, Topic topic) {
        super();
        this.owner = presenter;
        this.topic = topic;
    }

    @Override
    public final void onModerationResult(EngineResponse engineResponse) {
        // Any result clears the topic's deleted flag; the response is not checked.
        this.topic.setDeleted(false);
    }
}
