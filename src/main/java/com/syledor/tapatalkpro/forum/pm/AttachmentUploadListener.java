/*
 * Callback for one upload that passes its start, progress, result and failure on to the composer.
 * The composer is held weakly and is checked again before every call. Success passes the uploaded
 * URL, and failure passes back the AttachmentInfo it was created with.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tools.uploadservice.ObjectResultCallback;
import com.syledor.tools.uploadservice.UploadManager;

import java.lang.ref.WeakReference;

/**
 * Forwards a picture upload's events to the composer, and a file upload's start and progress for
 * PmUploadListener. Nothing is delivered after the composer is destroyed.
 */
final class AttachmentUploadListener extends ObjectResultCallback {

    /**
     * Held weakly so that a long upload does not keep a closed composer in memory.
     */
    private final WeakReference<CreateMessageActivity> activityRef;
    private final AttachmentInfo info;

    AttachmentUploadListener(CreateMessageActivity activity, AttachmentInfo info) {
        activityRef = new WeakReference<>(activity);
        this.info = info;
    }

    /** The composer, or null once it is destroyed. */
    CreateMessageActivity activity() {
        CreateMessageActivity activity = activityRef.get();
        // Returns null both when the composer has been collected and when it still exists but is
        // destroyed.
        return activity == null || activity.isDestroyed() ? null : activity;
    }

    @Override
    public void onStart() {
        if (activity() != null) {
            activity().onUploadStart(getUri(), getProgress());
        }
    }

    @Override
    public void onProgress(float rate) {
        if (activity() != null) {
            activity().onUploadProgress(getProgress(), rate);
        }
    }

    @Override
    public void onObjectResult(UploadResult result) {
        if (activity() != null) {
            activity().onImageUploaded(result.getUrl(), getUri(), getProgress());
        }
    }

    @Override
    public void onFailure(UploadManager.FailType failType, String message) {
        if (activity() != null) {
            // The failure hands back the AttachmentInfo so the composer can tell which file
            // failed.
            activity().onImageUploadFailed(info, getProgress());
        }
    }
}
