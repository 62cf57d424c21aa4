package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;

/**
 * Opens dialog 45.
 */
final class CreateOrReplyConversationActivity$32 implements View.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    CreateOrReplyConversationActivity$32(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.showDialog(45);
    }

}
