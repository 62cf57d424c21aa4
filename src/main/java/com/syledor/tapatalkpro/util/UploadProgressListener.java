/*
 * It has one method, so a lambda can serve as the listener.
 */
package com.syledor.tapatalkpro.util;

/**
 * Told how far an upload has got, in percent.
 */
public interface UploadProgressListener {
    void onProgress(int percent);
}
