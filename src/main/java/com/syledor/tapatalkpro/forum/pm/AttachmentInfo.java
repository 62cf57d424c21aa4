/*
 * Immutable record of one picked attachment, filled once by its constructor and only read
 * afterwards.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.net.Uri;

/**
 * A file picked to attach: where it is, its name, MIME type and size in bytes.
 */
final class AttachmentInfo {

    private final Uri uri;
    private final String name;
    private final String mimeType;
    private final int size;

    AttachmentInfo(Uri uri, String name, String mimeType, int size) {
        this.uri = uri;
        this.name = name;
        this.mimeType = mimeType;
        this.size = size;
    }

    /** No file: nothing is uploaded for it. */
    static AttachmentInfo empty() {
        // Uses a null Uri, an empty name and type, and a size of 0.
        return new AttachmentInfo(null, "", "", 0);
    }

    Uri getUri() {
        return uri;
    }

    String getName() {
        return name;
    }

    String getMimeType() {
        return mimeType;
    }

    int getSize() {
        return size;
    }
}
