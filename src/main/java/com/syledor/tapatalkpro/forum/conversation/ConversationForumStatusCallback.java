/*
 * Connects the composer to a forum session. onCreate calls onStatusReady with the session
 * ConversationManager already holds, or calls onCancel and then finishes when no session is open.
 */
package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Hands the loaded forum status to the activity before it sets up the screen, so onForumReady can
 * read forumStatus.
 */
final class ConversationForumStatusCallback implements ForumStatusCallback {
    private final CreateOrReplyConversationActivity activity;

    ConversationForumStatusCallback(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatusReady(ForumStatus forumStatus) {
        // Must be set before onForumReady, which reads it.
        this.activity.forumStatus = forumStatus;
        // onForumReady finds the views, attaches the listeners and offers a saved draft.
        this.activity.onForumReady();
    }

    /**
     * Cancel leaves forumStatus as it was; nothing is set up.
     */
    @Override
    public final void onCancel() {

    }

}
