package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.action.chatthread.ModerationCallback;
import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Moderation callback bound to a TopicActionPresenter; it ignores the result.
 */
final class TopicActionPresenter$6 implements ModerationCallback {
    final TopicActionPresenter owner;

    TopicActionPresenter$6(TopicActionPresenter presenter) {
        super();
        this.owner = presenter;
    }

    @Override
    public final void onModerationResult(EngineResponse engineResponse) {
    }
}
