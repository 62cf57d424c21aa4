/*
 * Tick handler for the ban box on a thread's delete-topic dialog: a tick swaps that dialog for the
 * thread ban-reason dialog, named after the topic's author, which sends the ban through the thread
 * fragment.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;

final class BanThreadCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Activity activity;
    final AlertDialog dialog;
    final Topic topic;
    final ThreadFragment threadFragment;

    BanThreadCheckListener(Activity activity, AlertDialog dialog, Topic topic, ThreadFragment threadFragment) {
        this.activity = activity;
        this.dialog = dialog;
        this.topic = topic;
        this.threadFragment = threadFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Both steps are skipped while the activity is finishing, since showing a new dialog
            // on a closing activity can fail.
            if (!activity.isFinishing()) {
                dialog.dismiss();
                ModerationDialogs.createBanReasonWithThreadDialog(activity,
                        topic.getRealName(), threadFragment).show();
            }
        }
    }
}
