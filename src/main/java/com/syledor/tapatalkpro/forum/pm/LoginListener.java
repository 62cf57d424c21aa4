package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.action.LoginCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Callback for the SSO login path in MessageTask.run.
 */
final class LoginListener implements LoginCallback {
    final MessageTask task;

    LoginListener(MessageTask task) {
        this.task = task;
    }


    @Override
    public final void onSuccess(ForumStatus forumStatus) {
        task.forumStatus = forumStatus;
    }

    @Override
    public final void onFailure(String username, String password, boolean isWaitForEmailActivate) {
        // Since login runs synchronously, this stops the fetch that follows in the same run()
        // call.
        task.canFetch = false;
    }
}
