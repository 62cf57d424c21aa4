package com.syledor.tools.uploadservice;

import android.net.Uri;

import com.syledor.tapatalkpro.bean.UploadResult;

/**
 * The {@code UploadCallback} receives the events of an upload.
 */
interface UploadCallback {
    /**
     * Invoked when the upload starts.
     */
    void onStart();

    /**
     * Invoked as the upload proceeds.
     *
     * @param rate the progress rate
     */
    void onProgress(float rate);

    /**
     * Set progress.
     *
     * @param progress the progress value
     */
    void setProgress(int progress);

    /**
     * Set the uri.
     *
     * @param uri the uri
     */
    void setUri(Uri uri);

    /**
     * Invoked when uploading fails.
     *
     * @param failType the fail type
     * @param message the failure message
     * @see com.syledor.tools.uploadservice.UploadManager.FailType#DEFAULT
     * @see com.syledor.tools.uploadservice.UploadManager.FailType#ADULT_CONTENT
     */
    void onFailure(UploadManager.FailType failType, String message);

    /**
     * Invoked when uploading succeeds.
     *
     * @param fieldName  uploading result fieldName
     * @param fieldValue uploading result fieldValue
     * @param data       uploading result data
     * @param rawResult  the uploading result body content, may be null.
     */
    void onSuccess(String fieldName, String fieldValue, UploadResult data, String rawResult);
}
