/*
 * Positive-button handler of the plain delete confirmation. It shows the fragment's loading state
 * and starts a DeletePostAction, whose DeletePostCallback later hides that state and reports the
 * outcome.
 */
package com.syledor.moderation.dialogs;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.post.DeletePostAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.thread.ThreadBaseFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;

final
class DeletePostListener implements DialogInterface.OnClickListener {

    final ThreadBaseFragment fragment;
    final ForumStatus status;
    final ThreadFragment threadManager;
    final String postId;

    DeletePostListener(ThreadBaseFragment fragment, ForumStatus status, ThreadFragment threadManager, String postId) {
        this.fragment = fragment;
        this.status = status;
        this.threadManager = threadManager;
        this.postId = postId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.showLoading();
        // Passes false and an empty reason, so this path never asks for a hard delete or sends a
        // reason. The callback gets this listener so it can reach the fragment and thread manager.
        new DeletePostAction(status, fragment.activity,
                new DeletePostCallback(this)
        ).deletePost(postId, false, "");
    }
}
