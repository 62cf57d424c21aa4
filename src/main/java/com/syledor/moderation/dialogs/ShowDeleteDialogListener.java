/*
 * OK handler of the warning built by createFirstPostDialog. It builds and shows the delete dialog
 * for the same post, so this path needs two confirmations before anything is deleted.
 */
package com.syledor.moderation.dialogs;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.thread.ThreadBaseFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;

final
class ShowDeleteDialogListener implements DialogInterface.OnClickListener {

    final ForumStatus status;
    final ThreadBaseFragment fragment;
    final ThreadFragment threadManager;
    final PostData postData;

    ShowDeleteDialogListener(
            ForumStatus status,
            ThreadBaseFragment fragment,
            ThreadFragment threadManager,
            PostData postData) {

        this.status = status;
        this.fragment = fragment;
        this.threadManager = threadManager;
        this.postData = postData;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each click builds a fresh dialog from the stored values, while the warning has already
        // been dismissed by its own button.
        PostDeleteDialogs.createDeleteDialog(status, fragment, threadManager, postData).show();
    }
}
