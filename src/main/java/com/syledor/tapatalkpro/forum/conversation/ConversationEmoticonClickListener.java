/*
 * Inserts the tapped emoticon's text into the message editor at the start of the selection, padded
 * with spaces; a selected range is kept, not replaced.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;
import android.widget.AdapterView;

/**
 * Inserts the tapped emoticon code at the cursor in the message editor.
 */
final class ConversationEmoticonClickListener implements AdapterView.OnItemClickListener {
    private final CreateOrReplyConversationActivity activity;

    ConversationEmoticonClickListener(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> adapter, View v, int position, long l) {
        String item = (String) activity.emoticonPanel.getAdapter().getItem(position);
        // Example: with "hello" and the cursor at 5, tapping ":)" gives "hello :) ".
        int insertPos = activity.messageEditor.getSelectionStart();
        // Padding with spaces on both sides keeps the code apart from nearby words.
        activity.messageEditor.getEditableText().insert(insertPos, " " + item + " ");
    }

}
