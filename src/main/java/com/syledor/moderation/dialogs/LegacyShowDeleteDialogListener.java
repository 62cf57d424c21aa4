/*
 * OK handler of the older first-post warning. It builds the older delete dialog from the stored
 * status, fragment, deleter and post, then shows it, so deletion takes two confirmations.
 */
package com.syledor.moderation.dialogs;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.thread.PostDeleter;
import com.syledor.tapatalkpro.forum.thread.ThreadBaseFragment;

final
class LegacyShowDeleteDialogListener implements DialogInterface.OnClickListener {

    final ForumStatus status;
    final ThreadBaseFragment fragment;
    final PostDeleter deleter;
    final PostData postData;

    LegacyShowDeleteDialogListener(
            ForumStatus status,
            ThreadBaseFragment fragment,
            PostDeleter deleter,
            PostData postData
    ) {

        this.status = status;
        this.fragment = fragment;
        this.deleter = deleter;
        this.postData = postData;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A new dialog is built on every click, so its radio buttons, reason field and checkbox
        // start fresh each time.
        PostDeleteDialogs.createLegacyDeleteDialog(status, fragment, deleter, postData).show();
    }
}
