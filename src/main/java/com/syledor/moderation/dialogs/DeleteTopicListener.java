/*
 * Positive-button action of the plain delete-topic confirmation in a feed. It sends a type 1
 * delete with no reason and, when the callback fires, flags the topic deleted, calls the adapter's
 * removeTopic with the adapter's own topic list, stores the topic through ForumUtil and redraws
 * the feed.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.chatthread.ModeratorActions;
import com.syledor.tapatalkpro.action.chatthread.ModerationCallback;
import com.syledor.tapatalkpro.adapter.actionmenu.FeedAdapterBase;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumUtil;

final class DeleteTopicListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final ForumStatus status;
    final Topic topic;
    final FeedAdapterBase feedAdapter;

    DeleteTopicListener(Activity activity, ForumStatus status, Topic topic, FeedAdapterBase feedAdapter) {
        this.activity = activity;
        this.status = status;
        this.topic = topic;
        this.feedAdapter = feedAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        ModeratorActions moderatorActions = new ModeratorActions(activity, status);
        moderatorActions.deleteTopic(topic.getId(), "", 1, new ModerationCallback() {
            @Override
            public void onModerationResult(EngineResponse response) {
                // Every feed change waits for the moderation callback, and the response itself is
                // not read, so these steps run whatever it holds.
                topic.setDeleted(true);
                feedAdapter.removeTopic(feedAdapter.topics);
                ForumUtil.updateTopic(topic);
                feedAdapter.notifyDataSetChanged();
            }
        });
    }
}
