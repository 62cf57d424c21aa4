/*
 * Shows the composer's DIALOG_ATTACH list on a click; onCreateDialog builds it as the
 * upload-source menu, and UploadOptionListener turns the chosen row into an action.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;

/**
 * Opens dialog 45.
 */
final class ConversationAttachButtonListener implements View.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    ConversationAttachButtonListener(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.showDialog(CreateOrReplyConversationActivity.DIALOG_ATTACH);
    }

}
