/*
 * Reads upload bytes from a uri through the context's ContentResolver. The uri can be given as a
 * Uri or as a string.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

final class UriUploadSource implements UploadSource {
    final UploadFile file;
    private Uri uri;
    public UriUploadSource(UploadFile file, Uri uri) {
        this.file = file;
        this.uri = uri;
    }
    public UriUploadSource(UploadFile file, String uri) {
        this.file = file;
        this.uri = Uri.parse(uri);
    }
    @Override
    public final InputStream openStream(Context context) throws
            FileNotFoundException {
        // The uri is resolved on each call, so an unreadable uri only fails here, with
        // FileNotFoundException.
        return context.getContentResolver().openInputStream(uri);
    }
}
