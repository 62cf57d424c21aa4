/*
 * Positive-button action of the plain delete-topic confirmation in a thread. It sends a delete for
 * the topic with no reason and type 1. Only when the moderation callback returns does it mark the
 * topic deleted, store it through ForumUtil and redraw the thread's list.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.chatthread.ModeratorActions;
import com.syledor.tapatalkpro.action.chatthread.ModerationCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumUtil;

final class DeleteThreadTopicListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final ForumStatus status;
    final Topic topic;
    final ThreadFragment threadFragment;

    DeleteThreadTopicListener(Activity activity, ForumStatus status, Topic topic, ThreadFragment threadFragment) {
        this.activity = activity;
        this.status = status;
        this.topic = topic;
        this.threadFragment = threadFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        ModeratorActions moderatorActions = new ModeratorActions(activity, status);
        // Type 1 is the value the other delete dialogs send when hard delete is not chosen, while
        // 2 is sent for hard delete.
        moderatorActions.deleteTopic(topic.getId(), "", 1,
                new ModerationCallback() {

                    @Override
                    public void onModerationResult(EngineResponse response) {
                        // The flag is set first so that updateTopic receives the topic already
                        // marked deleted.
                        topic.setDeleted(true);
                        ForumUtil.updateTopic(topic);
                        threadFragment.getAdapter().notifyDataSetChanged();
                    }
                });
    }
}
