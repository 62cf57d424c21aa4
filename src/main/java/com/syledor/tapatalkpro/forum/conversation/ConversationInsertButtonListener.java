/*
 * Shows DIALOG_INSERT on a click; from that list InsertBbcodeListener inserts a URL or image
 * BBCode into the message.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;

/**
 * Opens dialog 15.
 */
final class ConversationInsertButtonListener implements View.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    ConversationInsertButtonListener(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.showDialog(CreateOrReplyConversationActivity.DIALOG_INSERT);
    }
}
