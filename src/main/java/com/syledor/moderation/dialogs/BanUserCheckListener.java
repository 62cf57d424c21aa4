/*
 * Reacts to the ban checkbox inside the delete-post form by replacing that dialog with a
 * ban-reason dialog tied to the thread manager.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;

final
class BanUserCheckListener implements CompoundButton.OnCheckedChangeListener {

    final AlertDialog dialog;
    final Activity activity;
    final PostData postData;
    final ThreadFragment threadManager;


    BanUserCheckListener(AlertDialog dialog, Activity activity, PostData postData, ThreadFragment threadManager) {

        this.dialog = dialog;
        this.activity = activity;
        this.postData = postData;
        this.threadManager = threadManager;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking the box acts; unchecking does nothing. The delete dialog is dismissed
        // first, so the ban-reason dialog for the post author's real name is the only one left
        // open.
        if (isChecked) {
            dialog.dismiss();
            ModerationDialogs.createBanReasonWithThreadDialog(activity, postData.getRealName(), threadManager).show();
        }
    }
}
