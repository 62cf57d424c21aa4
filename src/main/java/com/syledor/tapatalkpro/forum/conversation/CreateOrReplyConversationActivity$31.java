package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;

/**
 * Opens dialog 9.
 */
final class CreateOrReplyConversationActivity$31 implements View.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    CreateOrReplyConversationActivity$31(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.showDialog(9);
    }

}
