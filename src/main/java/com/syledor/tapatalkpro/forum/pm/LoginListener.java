/*
 * Result listener for the SSO login in MessageTask.run: success swaps in the returned forum
 * status, and failure clears canFetch, the flag run checks before requesting messages.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.action.LoginResultListener;
import com.syledor.tapatalkpro.bean.ForumStatus;

final class LoginListener implements LoginResultListener {
    final MessageTask task;

    LoginListener(MessageTask task) {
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
