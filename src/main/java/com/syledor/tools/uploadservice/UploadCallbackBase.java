/*
 * Gives callbacks empty onStart and onProgress handlers. It also stores the last progress and uri
 * set on them, for later reading through the getters.
 */
package com.syledor.tools.uploadservice;

import android.net.Uri;

abstract class UploadCallbackBase implements UploadCallback {
    private int progress;
    private Uri uri;

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(float rate) {

    }

    @Override
    public void setProgress(int total) {
        progress = total;
    }

    @Override
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public int getProgress() {
        return progress;
    }
}
