/*
 * Positive-button action of the thread delete-topic form built in ModerationDialogs. It reads the
 * reason, then maps the two radio buttons to a delete type, soft to 1 and hard to 2 as that
 * builder passes them, and sends the delete with the reason. With neither button ticked it sends
 * an undelete instead. Keyboard hiding, topic storing and the thread redraw follow at once.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syledor.tapatalkpro.action.chatthread.ModeratorActions;
import com.syledor.tapatalkpro.action.chatthread.ModerationCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;

final class ModerateTopicListener implements DialogInterface.OnClickListener {

    final EditText reasonText;
    final Activity activity;
    final ForumStatus status;
    /**
     * createDeleteTopicDialog passes the soft_delete button here; its tick selects type 1.
     */
    final RadioButton typeOneButton;
    /**
     * Receives the hard_delete button; ticked on its own it selects type 2.
     */
    final RadioButton typeTwoButton;
    final Topic topic;
    final ThreadFragment threadFragment;


    ModerateTopicListener(EditText reasonText, Activity activity, ForumStatus status, RadioButton typeOneButton, RadioButton typeTwoButton, Topic topic, ThreadFragment threadFragment) {
        this.reasonText = reasonText;
        this.activity = activity;
        this.status = status;
        this.typeOneButton = typeOneButton;
        this.typeTwoButton = typeTwoButton;
        this.topic = topic;
        this.threadFragment = threadFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String reason = "";
        if (reasonText.getText() != null) {
            reason = reasonText.getText().toString();
        }
        ModeratorActions moderatorAction = new ModeratorActions(activity, status);

        if (typeOneButton.isChecked() || typeTwoButton.isChecked()) {
            // Type one is tested first, so if both were ticked the result would be 1; hard alone
            // gives 2.
            int type = typeOneButton.isChecked() ? 1 : 2;
            moderatorAction.deleteTopic(topic.getId(), reason, type,
                    new ModerationCallback() {
                        @Override
                        public void onModerationResult(
                                EngineResponse response) {

                        }
                    });
        } else {
            moderatorAction.undeleteTopic(topic.getId(),
                    new ModerationCallback() {
                        @Override
                        public void onModerationResult(
                                EngineResponse response) {

                        }
                    });
        }
        // The callbacks above do nothing, so these steps run right after the requests are sent and
        // the topic goes to updateTopic unchanged.
        KeyboardUtil.hideKeyboard(activity, reasonText);
        ForumUtil.updateTopic(topic);
        threadFragment.getAdapter().notifyDataSetChanged();
    }
}
