/*
 * Ban checkbox handler for the older delete form. It replaces the delete dialog with a ban-reason
 * dialog that receives the PostDeleter instead of a thread manager.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.thread.PostDeleter;

final
class LegacyBanUserCheckListener implements CompoundButton.OnCheckedChangeListener {

    final AlertDialog dialog;
    final Activity activity;
    final ForumStatus status;
    final PostData postData;
    final PostDeleter deleter;

    LegacyBanUserCheckListener(
            AlertDialog dialog,
            Activity activity,
            ForumStatus status,
            PostData postData,
            PostDeleter deleter
    ) {
        this.dialog = dialog;
        this.activity = activity;
        this.status = status;
        this.postData = postData;
        this.deleter = deleter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking the box acts. The open delete dialog is dismissed before the ban-reason
        // dialog for the author's real name is shown, so the two are never visible together.
        if (isChecked) {
            dialog.dismiss();
            ModerationDialogs.createBanReasonDialog(activity, postData.getRealName(), deleter).show();
        }
    }
}
