package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Told of a forum's opened session, or that it could not be opened.
 */
public interface ForumStatusCallback {
    void onSuccess(ForumStatus forumStatus);

    void onFailed();
}
