package com.syledor.tapatalkpro.forum.conversation;

import android.content.DialogInterface;

/**
 * Dialog button that saves drafts for each active mode but keeps the screen open.
 */
final class CreateOrReplyConversationActivity$11 implements DialogInterface.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    CreateOrReplyConversationActivity$11(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface arg0, int arg1) {
        if (activity.createMode) {
            activity.saveCreateDraft();
        }

        if (activity.replyMode) {
            activity.saveReplyDraft();
        }

        if (activity.quoteMode) {
            activity.saveQuoteDraft();
        }
    }
}
