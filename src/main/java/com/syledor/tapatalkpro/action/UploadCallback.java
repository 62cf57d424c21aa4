package com.syledor.tapatalkpro.action;

/**
 * The callback invoked with the server response of an {@link AvatarUploader} upload, or null on failure
 */
public interface UploadCallback {
    /**
     * Runs on the uploader's worker thread, not the main thread; result is the response text or
     * null.
     */
    void onResult(Object result);
}
