package com.syledor.tools.uploadservice;

import com.syledor.tapatalkpro.bean.UploadResult;

/**
 * An {@link com.syledor.tools.uploadservice.UploadCallback} that only passes
 * on the {@link UploadResult} of an upload.
 */
public abstract class ObjectResultCallback extends UploadCallbackBase {
    /**
     * Receives the uploading result.
     *
     * @param result the uploading result.
     */
    public abstract void onObjectResult(UploadResult result);

    @Override
    public final void onSuccess(String fieldName, String fieldValue, UploadResult data, String rawResult) {
        // Only the UploadResult is forwarded, which may be null.
        onObjectResult(data);
    }
}
