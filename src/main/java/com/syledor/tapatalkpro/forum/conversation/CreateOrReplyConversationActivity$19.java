package com.syledor.tapatalkpro.forum.conversation;

import android.content.DialogInterface;
import android.text.Editable;

/**
 * Wraps the entered text in IMG tags and inserts it at the cursor.
 */
final class CreateOrReplyConversationActivity$19 implements
        DialogInterface.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    CreateOrReplyConversationActivity$19(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface arg0, int arg1) {
        String url = activity.urlEditor.getText().toString();
        // Empty input inserts nothing.
        if (url != null && url.length() > 0) {
            Editable text = activity.messageEditor.getText();
            url = "[IMG]" + url + "[/IMG]";
            int insertPos = activity.messageEditor.getSelectionStart();
            text.insert(insertPos, url, 0, url.length());
        }
    }
}
