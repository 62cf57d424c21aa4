/*
 * Forwards onRefresh, which the recipient view raises through setOnKeyPreImeListener, to the
 * composer's refresh; that method rereads forumStatus from ConversationManager.
 */
package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.view.ActionListener;

/**
 * Passes refresh requests through to the activity.
 */
final class ConversationRefreshListener implements ActionListener {
    private final CreateOrReplyConversationActivity activity;

    ConversationRefreshListener(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.refresh();
    }

}
