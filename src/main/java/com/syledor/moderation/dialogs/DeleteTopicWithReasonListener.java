/*
 * Positive-button action of a feed delete dialog that has a reason field and a hard-delete choice.
 * It reads the reason text, then sends a type 2 delete with that reason when hard delete is
 * ticked, or an undelete request otherwise. The keyboard is hidden and the topic stored and
 * redrawn right after the request calls, without waiting for a result.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syledor.tapatalkpro.action.chatthread.ModeratorActions;
import com.syledor.tapatalkpro.action.chatthread.ModerationCallback;
import com.syledor.tapatalkpro.adapter.actionmenu.FeedAdapterBase;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;

final class DeleteTopicWithReasonListener implements DialogInterface.OnClickListener {
    final EditText reasonText;
    final Activity activity;
    final ForumStatus status;
    final RadioButton hardDeleteButton;
    final Topic topic;
    final FeedAdapterBase feedAdapter;

    DeleteTopicWithReasonListener(EditText reasonText, Activity activity, ForumStatus status, RadioButton hardDeleteButton, Topic topic, FeedAdapterBase feedAdapter) {
        this.reasonText = reasonText;
        this.activity = activity;
        this.status = status;
        this.hardDeleteButton = hardDeleteButton;
        this.topic = topic;
        this.feedAdapter = feedAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Starts empty so that a null Editable still yields a string to send.
        String reason = "";
        if (reasonText.getText() != null) {
            reason = reasonText.getText().toString();
        }

        ModeratorActions moderatorActions = new ModeratorActions(activity, status);
        if (hardDeleteButton.isChecked()) {
            // Both callbacks are empty, so neither success nor failure of the request changes what
            // happens next.
            moderatorActions.deleteTopic(topic.getId(), reason, 2, new ModerationCallback() {
                @Override
                public void onModerationResult(EngineResponse response) {
                }
            });
        } else {
            moderatorActions.undeleteTopic(topic.getId(), new ModerationCallback() {
                @Override
                public void onModerationResult(EngineResponse response) {
                }
            });
        }
        // These steps run in the same click as the request calls, so the feed is redrawn before
        // any response arrives and the topic goes to updateTopic unchanged.
        KeyboardUtil.hideKeyboard(activity, reasonText);
        ForumUtil.updateTopic(topic);
        feedAdapter.notifyDataSetChanged();
    }
}
