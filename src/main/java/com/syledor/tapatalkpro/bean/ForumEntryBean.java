package com.syledor.tapatalkpro.bean;

import android.webkit.MimeTypeMap;

/**
 * A file a forum accepts as an attachment, told by its extension.
 */
public class ForumEntryBean {

    /** The MIME type of a file extension such as "jpg" or ".png"; the extension itself when unknown. */
    public String getMimeTypeByExtension(String extension) {
        String ext = extension.trim().toLowerCase().replaceFirst("^\\.", "");
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : ext;
    }
}
