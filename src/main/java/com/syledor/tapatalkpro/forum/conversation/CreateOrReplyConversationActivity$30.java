package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;

/**
 * Opens the format menu.
 */
final class CreateOrReplyConversationActivity$30 implements View.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    CreateOrReplyConversationActivity$30(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.showFormatMenu();
    }

}
