package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

public interface ForumStatusCallback2 {
    /**
     * Called at most once per load, only after the CMS config check succeeds.
     */
    void onForumStatusReady(ForumStatus forumStatus);

    void onForumStatusFailed(String errorMessage);
}
