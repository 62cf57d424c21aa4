/*
 * Routes attachment events from the editor's attach controls to the conversation composer passed
 * in, and reads and changes that composer's fields directly. A file request opens the activity's
 * file picker when storage is available. An inserted URL first drops its dialog id from the
 * activity's uploads under way. Then, if the URL is non-empty, it builds an AttachmentRemover with
 * the activity's conversation id and shared attachmentIds list. File and image previews both start
 * their screens with request code 19, so both results come back under one code.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.net.Uri;

import com.syledor.tapatalkpro.action.AttachmentRemover;
import com.syledor.tapatalkpro.activity.forum.newtopic.AttachActionListener;
import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Attachment callbacks for the conversation editor.
 */
final class ConversationAttachActionListener implements AttachActionListener {
    private final CreateOrReplyConversationActivity activity;

    ConversationAttachActionListener(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAttachFileRequested() {
        // The file picker opens only when storage is available; otherwise the request does
        // nothing.
        if (StringUtil.isStorageAvailable(activity)) {
            CreateOrReplyConversationActivity.openFilePicker(activity);
        }
    }

    @Override
    public final void onUrlInserted(String url, int dialogId) {
        // Progress is updated for every result, even an empty URL.
        activity.uploadProgress.updateProgress(dialogId);
        if (!StringUtil.isEmpty(url)) {
            // No reference to the remover is kept, so nothing here can act on it after
            // construction.
            new AttachmentRemover(url, "0",
                    activity.conversationId, activity.attachmentIds,
                    activity, activity.forumStatus, null);
        }
    }

    @Override
    public final void openFileAttachment(Uri uri, MyAttachmentBean bean, int requestCode) {
        // Request code 19 is always used; the requestCode argument is not read.
        FileAttachActivity.start(activity, uri, bean, 19);
    }

    @Override
    public final void openImagePreview(Image image) {
        PreviewImageActivity.start(activity, image, true, 19);
    }
}
