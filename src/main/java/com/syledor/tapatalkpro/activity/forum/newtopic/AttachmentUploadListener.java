/*
 * Relays image upload events to CreateTopicActivity and passes along the inherited getProgress()
 * value each time. Each callback first checks that the activity is still referenced and not
 * destroyed, so events that arrive after it closes are dropped.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tools.uploadservice.ObjectResultCallback;
import com.syledor.tools.uploadservice.UploadManager;

import java.lang.ref.WeakReference;

final class AttachmentUploadListener extends ObjectResultCallback {
    /**
     * Weak, so an upload that is still running does not keep the activity alive.
     */
    private WeakReference<CreateTopicActivity> activityRef;
    private UploadPayload postData;

    AttachmentUploadListener(CreateTopicActivity activity, UploadPayload postData) {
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
    public final void onObjectResult(UploadResult result) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed()) {
            // The returned url is wrapped in an IMG tag before it is handed on; a result url u
            // becomes [IMG]u[/IMG].
            final String imageTag = "[IMG]" + result.getUrl() + "[/IMG]";
            activityRef.get().onImageUploaded(imageTag, getProgress());
        }
    }

    @Override
    public final void onFailure(UploadManager.FailType failtype, String message) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed()) {
            activityRef.get().onImageUploadFailed(failtype, message, getProgress());
        }
    }
}
