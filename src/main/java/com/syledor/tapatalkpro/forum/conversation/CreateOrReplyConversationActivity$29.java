package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;

/**
 * Opens dialog 15.
 */
final class CreateOrReplyConversationActivity$29 implements View.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    CreateOrReplyConversationActivity$29(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.showDialog(15);
    }
}
