package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.view.ActionListener;

/**
 * Passes refresh requests through to the activity.
 */
final class CreateOrReplyConversationActivity$27 implements ActionListener {
    private final CreateOrReplyConversationActivity activity;

    CreateOrReplyConversationActivity$27(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.refresh();
    }

}
