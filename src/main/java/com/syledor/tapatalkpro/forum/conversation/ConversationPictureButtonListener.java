/*
 * Shows DIALOG_PICTURE on a click; PictureSourceListener handles the dialog's rows, where row 0
 * opens the photo library and the other row opens the camera.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;

/**
 * Opens dialog 9.
 */
final class ConversationPictureButtonListener implements View.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    ConversationPictureButtonListener(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.showDialog(CreateOrReplyConversationActivity.DIALOG_PICTURE);
    }

}
