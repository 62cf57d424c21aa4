package com.syledor.tapatalkpro.forum.conversation;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.adapter.actionmenu.UploadActionAdapter;

/**
 * Sends the action id of the chosen upload option to the activity.
 */
final class CreateOrReplyConversationActivity$25 implements DialogInterface.OnClickListener {
    private final CreateOrReplyConversationActivity activity;
    private final UploadActionAdapter adapter;

    CreateOrReplyConversationActivity$25(CreateOrReplyConversationActivity activity, UploadActionAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String actionID = adapter.getAction(which);
        CreateOrReplyConversationActivity.access$3800(activity, actionID);
    }
}
