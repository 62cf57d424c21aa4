package com.syledor.tapatalkpro.util;

import android.webkit.MimeTypeMap;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a stored file's kind from its first bytes, and from its name where the bytes say nothing.
 */
public final class FileTypeUtil {

    private FileTypeUtil() {
    }

    /** The file's kind as its suffix without the dot (FileTypeConstants.GIF for a GIF). */
    public static String getFileType(String path) {
        try (InputStream in = new FileInputStream(localPath(path))) {
            return FileTypeConstants.getFileSuffix(in).substring(1);
        } catch (IOException e) {
            return "";
        }
    }

    /** The file's MIME type; null when neither its bytes nor its name tell it. */
    public static String getMimeType(String path) {
        try (InputStream in = new FileInputStream(localPath(path))) {
            String type = FileTypeConstants.getMimeType(in);
            if (type != null) {
                return type;
            }
        } catch (IOException e) {
            // an unreadable file is judged by its name
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
    }

    private static String localPath(String path) {
        return path.replaceFirst("^file://", "").replaceAll("\\?w=\\d+&h=\\d+$", "");
    }
}
