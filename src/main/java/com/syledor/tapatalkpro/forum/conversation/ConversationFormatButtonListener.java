/*
 * Shows showFormatMenu's list on a click; its items wrap the editor's selection in B, I, U or
 * QUOTE tags.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;

/**
 * Opens the format menu.
 */
final class ConversationFormatButtonListener implements View.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    ConversationFormatButtonListener(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.showFormatMenu();
    }

}
