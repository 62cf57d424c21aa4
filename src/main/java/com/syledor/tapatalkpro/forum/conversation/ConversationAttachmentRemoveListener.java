/*
 * Handles a tap on an attachment row's remove control. It builds an AttachmentRemover for the
 * row's URL against the composer's shared attachmentIds, drops the row view from
 * recipientContainer, and then lets the composer hide the container once it is empty.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.action.AttachmentRemover;
import com.syledor.tapatalkpro.bean.ForumEntryBean;

/**
 * Removes an attachment on the server, then drops its row from the container.
 */
final class ConversationAttachmentRemoveListener implements View.OnClickListener {
    private final CreateOrReplyConversationActivity activity;
    private final ForumEntryBean item;
    private final RelativeLayout layout;

    ConversationAttachmentRemoveListener(CreateOrReplyConversationActivity activity, ForumEntryBean item, RelativeLayout layout) {
        this.activity = activity;
        this.item = item;
        this.layout = layout;
    }

    public final void onClick(View arg0) {
        // conversationInfo.conversationId is filled only in reply mode; in create mode it is null
        // here.
        new AttachmentRemover(item.url, "0",
                activity.conversationInfo.conversationId,
                activity.attachmentIds, activity, activity.forumStatus, null);

        // The row is removed before the refresh, so the refreshed list no longer shows it.
        activity.recipientContainer.removeView(layout);
        activity.refreshRecipients();
    }
}
