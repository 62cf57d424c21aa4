/*
 * Relays one composer attachment upload's callbacks to the composer. Start and progress go
 * straight to an AttachmentUploadListener built for the same composer and file. The file's Uri and
 * position are kept both on this callback and on that listener. A finished upload hands the
 * forum's attachment id and group id to the composer, and a failed one hands only the position.
 * Both results are dropped once the listener's activity() is null.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.net.Uri;

import com.syledor.tools.uploadservice.PairResultCallback;
import com.syledor.tools.uploadservice.UploadManager;

/**
 * Forwards a file upload's events to the composer: the forum's id for the file and the group it
 * joined. Its start and progress go as a picture's do, through an AttachmentUploadListener for the
 * same composer and file, which also knows whether the composer is still there.
 */
final class PmUploadListener extends PairResultCallback {

    private final AttachmentUploadListener events;

    PmUploadListener(CreateMessageActivity activity, AttachmentInfo info) {
        events = new AttachmentUploadListener(activity, info);
    }

    @Override
    public void setUri(Uri uri) {
        // Stored on this callback as well, because onPairResult reads it back through getUri().
        super.setUri(uri);
        events.setUri(uri);
    }

    @Override
    public void setProgress(int position) {
        super.setProgress(position);
        events.setProgress(position);
    }

    @Override
    public void onStart() {
        events.onStart();
    }

    @Override
    public void onProgress(float rate) {
        events.onProgress(rate);
    }

    @Override
    public void onPairResult(String attachmentId, String groupId) {
        if (events.activity() != null) {
            events.activity().onAttachmentUploaded(attachmentId, groupId, getUri(), getProgress());
        }
    }

    @Override
    public void onFailure(UploadManager.FailType failType, String message) {
        if (events.activity() != null) {
            events.activity().onAttachmentUploadFailed(getProgress());
        }
    }
}
