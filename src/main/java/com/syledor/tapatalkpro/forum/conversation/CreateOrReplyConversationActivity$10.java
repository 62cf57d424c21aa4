package com.syledor.tapatalkpro.forum.conversation;

import android.content.DialogInterface;

/**
 * Dialog button that saves a draft for every active mode and then closes the screen.
 */
final class CreateOrReplyConversationActivity$10 implements DialogInterface.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    CreateOrReplyConversationActivity$10(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface arg0, int arg1) {
        if (activity.createMode) {
            // Cleared before saving so the create draft is stored as fresh input.
            activity.draftLoaded = false;
            activity.saveCreateDraft();
        }

        if (activity.replyMode) {
            CreateOrReplyConversationActivity.access$3900(activity, false);
            activity.saveReplyDraft();
        }

        if (activity.quoteMode) {
            CreateOrReplyConversationActivity.access$4100(activity, false);
            activity.saveQuoteDraft();
        }

        // Finishes only after all drafts are written, so no text is lost on exit.
        activity.finish();
    }

}
