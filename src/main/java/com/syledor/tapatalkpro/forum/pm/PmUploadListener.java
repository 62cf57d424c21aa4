package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tools.uploadservice.PairResultCallback;
import com.syledor.tools.uploadservice.UploadManager;

import java.lang.ref.WeakReference;

/**
 * Forwards a file upload's events to the composer: the forum's id for the file and the group it
 * joined. Nothing is delivered after the composer is destroyed.
 */
final class PmUploadListener extends PairResultCallback {

    private final WeakReference<CreateMessageActivity> activityRef;

    PmUploadListener(CreateMessageActivity activity, AttachmentInfo info) {
        activityRef = new WeakReference<>(activity);
    }

    private CreateMessageActivity activity() {
        CreateMessageActivity activity = activityRef.get();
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
    public void onPairResult(String attachmentId, String groupId) {
        if (activity() != null) {
            activity().onAttachmentUploaded(attachmentId, groupId, getUri(), getProgress());
        }
    }

    @Override
    public void onFailure(UploadManager.FailType failType, String message) {
        if (activity() != null) {
            activity().onAttachmentUploadFailed(getProgress());
        }
    }
}
