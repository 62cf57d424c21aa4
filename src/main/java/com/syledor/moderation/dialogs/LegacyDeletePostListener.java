/*
 * Submit handler for the older plain delete dialog. It shows the fragment's loading state and asks
 * the PostDeleter to remove the post.
 */
package com.syledor.moderation.dialogs;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.thread.PostDeleter;
import com.syledor.tapatalkpro.forum.thread.ThreadBaseFragment;

final
class LegacyDeletePostListener implements DialogInterface.OnClickListener {

    final ThreadBaseFragment fragment;
    final PostDeleter deleter;
    final String postId;

    LegacyDeletePostListener(ThreadBaseFragment fragment, PostDeleter deleter, String postId) {
        this.fragment = fragment;
        this.deleter = deleter;
        this.postId = postId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.showLoading();
        // False and an empty reason: never a hard delete, never a reason.
        deleter.deletePost(postId, false, "");
    }
}
