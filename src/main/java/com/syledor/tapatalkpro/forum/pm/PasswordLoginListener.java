/*
 * Result listener for the saved-password login in MessageTask.run: success swaps in the returned
 * forum status, and failure clears canFetch, the flag run checks before requesting messages.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.action.LoginResultListener;
import com.syledor.tapatalkpro.bean.ForumStatus;

final class PasswordLoginListener implements LoginResultListener {
    final MessageTask task;

    PasswordLoginListener(MessageTask task) {
        this.task = task;
    }


    @Override
    public final void onLoginSuccess(ForumStatus forumStatus) {
        task.forumStatus = forumStatus;
    }

    @Override
    public final void onLoginFailure(String username, String password, boolean isWaitForEmailActivate) {
        task.canFetch = false;
    }
}
