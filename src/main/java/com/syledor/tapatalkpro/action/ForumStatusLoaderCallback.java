/*
 * A two-way result for a forum status load: either a ready status or an error message.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Told by ForumStatusLoader when the forum status is ready, or that the forum's CMS config check
 * failed.
 */
public interface ForumStatusLoaderCallback {
    /**
     * Called at most once per load, only after the CMS config check succeeds.
     */
    void onForumStatusReady(ForumStatus forumStatus);

    void onForumStatusFailed(String errorMessage);
}
