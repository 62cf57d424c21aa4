package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.net.Uri;

import com.syledor.tapatalkpro.bean.MyAttachmentBean;

/**
 * One upload of a composer's attachment grid: the file, how far its upload is, and what the post
 * gets of it (a picture's image tag, or the forum's id of an attached file).
 */
public final class AttachmentItem {

    /** The id the upload manager gave the upload. */
    final int uploadId;
    final Uri uri;
    private final MyAttachmentBean attachment;
    private SimpleModeAttachAdapter.Status status = SimpleModeAttachAdapter.Status.Uploading;
    private int progress;
    String imageUrl;
    String bbcode = "";
    String attachmentId = "";

    AttachmentItem(int uploadId, Uri uri, String name, long size) {
        this.uploadId = uploadId;
        this.uri = uri;
        attachment = new MyAttachmentBean();
        attachment.setOriginalName(name);
        attachment.setFileSize(size);
        attachment.setUrl(uri.toString());
    }

    public int getProgress() {
        return progress;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    public SimpleModeAttachAdapter.Status getStatus() {
        return status;
    }

    void setStatus(SimpleModeAttachAdapter.Status status) {
        this.status = status;
    }

    public MyAttachmentBean getAttachment() {
        return attachment;
    }
}
