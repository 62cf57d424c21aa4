package com.syledor.tools.uploadservice;

import com.syledor.tapatalkpro.bean.UploadResult;

/**
 * Swallows every event, for uploads whose outcome nobody observes.
 */
final class NoOpUploadCallback extends UploadCallbackBase {
    @Override
    public final void onFailure(UploadManager.FailType failType, String message) {
        // this is no-op callback, callback nothing.
    }

    @Override
    public final void onSuccess(String fieldName, String fieldValue, UploadResult data, String rawResult) {
        // this is no-op callback, callback nothing.
    }
}
