package com.syledor.tools.uploadservice;

import com.syledor.tapatalkpro.bean.UploadResult;

/**
 * An {@link com.syledor.tools.uploadservice.UploadCallback} that only passes
 * on the id and path of an upload.
 */
public abstract class PairResultCallback extends UploadCallbackBase {
    /**
     * Receives the id and path of the upload.
     *
     * @param id   the uploading id.
     * @param path the uploading path.
     */
    public abstract void onPairResult(String id, String path);

    @Override
    public final void onSuccess(String id, String path, UploadResult data, String others) {
        // The first two onSuccess arguments are forwarded as id and path; the UploadResult and raw
        // text are dropped.
        onPairResult(id, path);
    }

}
