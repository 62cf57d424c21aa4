package com.syledor.tools.uploadservice;

import com.syledor.tapatalkpro.bean.UploadResult;

/**
 * An {@link com.syledor.tools.uploadservice.UploadCallback} that only passes
 * on the raw result text of an upload.
 */
public abstract class TextResultCallback extends UploadCallbackBase {
    /**
     * Receives the raw uploading result.
     *
     * @param result the raw uploading result.
     */
    public abstract void onResult(String result);

    @Override
    public final void onSuccess(String fieldName, String fileName,
                                UploadResult data, String result) {
        // The field name, file name and UploadResult are dropped; result may be null.
        onResult(result);
    }
}
