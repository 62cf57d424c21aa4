package com.syledor.tapatalkpro.forum.conversation;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.util.BbcodeInserter;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * Format menu handler that picks an inserter by comparing the clicked label with string resources.
 */
final class CreateOrReplyConversationActivity$15 implements DialogInterface.OnClickListener {
    private final CreateOrReplyConversationActivity activity;
    private final ArrayList items;

    CreateOrReplyConversationActivity$15(CreateOrReplyConversationActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    public final void onClick(DialogInterface arg0, int arg1) {
        String clicked = (String) items.get(arg1);
        // Labels are compared ignoring case, so the resource text is what selects the action.
        if (clicked.equalsIgnoreCase(activity.getString(R.string.insert_url))) {
            // Removing dialog 14 can throw if it was never shown, so the error is ignored.
            try {
                activity.removeDialog(14);
            } catch (Exception e) {

            }
            new BbcodeInserter(activity.messageEditor,
                    0);
        } else if (clicked.equalsIgnoreCase(activity
                .getString(R.string.insert_img))) {
            try {
                activity.removeDialog(39);
            } catch (Exception e) {

            }
            new BbcodeInserter(activity.messageEditor,
                    1);
        }
    }

}
