/*
 * Interface through which a screen learns that the forum session it waits for is open or
 * cancelled.
 */
package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Told when a forum session a screen waits for is open, or that it will not be.
 */
public interface ForumStatusCallback {
    void onStatusReady(ForumStatus forumStatus);

    void onCancel();
}
