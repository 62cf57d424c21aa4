/*
 * Holds the four values of one upload, fixed at construction and never changed after it.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.net.Uri;

/**
 * Upload payload whose uri, title and body are never null. A null title or body becomes an empty
 * string, and a null uri becomes an empty parsed Uri.
 */
final class UploadPayload {
    private Uri uri;
    private String title;
    private String body;
    private int type;

    UploadPayload(Uri uri, String title, String body, int type) {
        this.uri = uri == null ? Uri.parse("") : uri;
        this.title = title == null ? "" : title;
        this.body = body == null ? "" : body;
        // type is stored as given, with no default and no range check.
        this.type = type;
    }

    final Uri getUri() {
        return uri;
    }

    final String getTitle() {
        return title;
    }

    final String getBody() {
        return body;
    }

    final int getType() {
        return type;
    }
}
