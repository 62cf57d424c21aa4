package com.syledor.tapatalkpro.util;

import java.net.URLConnection;

/**
 * The MIME type of a file, by its name.
 */
public final class FileTypeUtil {

    private FileTypeUtil() {
    }

    /** "application/octet-stream" when the name tells nothing. */
    public static String getMimeType(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? "application/octet-stream" : type;
    }
}
