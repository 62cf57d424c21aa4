/*
 * Two separate lookups: a MIME type guessed from a name's extension, and a stored file's kind read
 * from its content through FileTypeConstants.
 */
package com.syledor.tapatalkpro.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * The MIME type of a file, by its name; a stored file's kind, by its first bytes.
 */
public final class FileTypeUtil {

    private FileTypeUtil() {
    }

    /** "application/octet-stream" when the name tells nothing. */
    public static String getMimeType(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? "application/octet-stream" : type;
    }

    /** The stored file's kind as its suffix without the dot (FileTypeConstants.GIF for a GIF); "" when unreadable. */
    public static String getFileType(String path) {
        try (InputStream in = new FileInputStream(path.replaceFirst("^file://", ""))) {
            // Unknown content gives jpg, since getFileSuffix falls back to .jpg.
            return FileTypeConstants.getFileSuffix(in).substring(1);
        } catch (IOException e) {
            return "";
        }
    }
}
