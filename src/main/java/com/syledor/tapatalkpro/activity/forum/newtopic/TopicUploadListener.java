/*
 * Relays attachment upload events to CreateTopicActivity. On failure and on success it returns the
 * UploadPayload it was built with, which identifies the attachment each event belongs to. Each
 * callback runs only while the activity is still referenced and not destroyed.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.syledor.tools.uploadservice.PairResultCallback;
import com.syledor.tools.uploadservice.UploadManager;

import java.lang.ref.WeakReference;

final class TopicUploadListener extends PairResultCallback {
    /**
     * Weak, so a running upload does not keep the activity alive.
     */
    private WeakReference<CreateTopicActivity> activityRef;
    private UploadPayload postData;

    TopicUploadListener(CreateTopicActivity activity, UploadPayload postData) {
        activityRef = new WeakReference<>(activity);
        this.postData = postData;
    }

    @Override
    public final void onStart() {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed()) {
            activityRef.get().onUploadStarted(getUri(), getProgress());
        }
    }

    @Override
    public final void onProgress(float progress) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed()) {
            activityRef.get().onUploadProgress(progress, getProgress());
        }
    }

    @Override
    public final void onFailure(UploadManager.FailType failtype, String message) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed()) {
            activityRef.get().onAttachmentUploadFailed(postData, message, getProgress());
        }
    }

    /**
     * The upload result arrives as one key and value pair, forwarded unchanged with the payload
     * and progress.
     */
    @Override
    public final void onPairResult(String key, String value) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed()) {
            activityRef.get().onAttachmentUploaded(postData, key, value, getProgress());
        }
    }
}
