package com.syledor.tapatalkpro.forum.conversation;

import android.content.DialogInterface;

/**
 * Handler that does nothing; clicking only closes the dialog.
 */
final class CreateOrReplyConversationActivity$20 implements
        DialogInterface.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    CreateOrReplyConversationActivity$20(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface arg0, int arg1) {

    }
}
