package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.net.Uri;

import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

/**
 * Hears the taps on a composer's attachment grid: the add cell, an attached file or picture,
 * and the remove mark. The grid calls the first four; a listener may instead take the older
 * names below, which they reach.
 */
public interface AttachActionListener {

    default void onAddClick() {
        onAttachFileRequested();
    }

    default void onAttachmentClick(Uri uri, MyAttachmentBean bean, int position) {
        openFileAttachment(uri, bean, position);
    }

    default void onImageClick(Image source) {
        openImagePreview(source);
    }

    /** callId: the id the forum gave the upload, "" while it has none. */
    default void onRemoveClick(String callId, int position) {
        onUrlInserted(callId, position);
    }

    default void onAttachFileRequested() {
    }

    default void openFileAttachment(Uri uri, MyAttachmentBean bean, int requestCode) {
    }

    default void openImagePreview(Image image) {
    }

    default void onUrlInserted(String url, int dialogId) {
    }
}
