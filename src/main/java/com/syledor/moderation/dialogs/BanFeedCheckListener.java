/*
 * Tick handler for the ban box on a feed's delete dialog. Once the box is ticked, it closes that
 * dialog and opens the feed ban-reason dialog for the topic author's name, passing the feed
 * adapter along so the ban is sent from there.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.syledor.tapatalkpro.adapter.actionmenu.FeedAdapterBase;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;

final class BanFeedCheckListener implements CompoundButton.OnCheckedChangeListener {

    final AlertDialog dialog;
    final Activity activity;
    final ForumStatus status;
    final Topic topic;
    final FeedAdapterBase feedAdapter;

    BanFeedCheckListener(AlertDialog dialog, Activity activity, ForumStatus status, Topic topic, FeedAdapterBase feedAdapter) {
        this.dialog = dialog;
        this.activity = activity;
        this.status = status;
        this.topic = topic;
        this.feedAdapter = feedAdapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a tick acts; unticking does nothing, and after a tick the dialog is already gone.
        if (isChecked) {
            dialog.dismiss();
            ModerationDialogs.createBanReasonDialog(activity,
                    topic.getRealName(), feedAdapter).show();
        }
    }
}
