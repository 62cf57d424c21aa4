package com.syledor.tapatalkpro.forum.conversation;

import android.content.DialogInterface;

/**
 * Dismiss listener that does nothing.
 */
final class CreateOrReplyConversationActivity$5 implements
        DialogInterface.OnDismissListener {
    private final CreateOrReplyConversationActivity activity;

    CreateOrReplyConversationActivity$5(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface arg0) {
    }
}
