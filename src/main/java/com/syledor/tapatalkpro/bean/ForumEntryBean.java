/*
 * Holds a file's address and guesses a MIME type from an extension.
 */
package com.syledor.tapatalkpro.bean;

import java.net.URLConnection;

/**
 * A file of a forum message, by its address; it also knows the MIME type of a file extension.
 */
public class ForumEntryBean {

    public String url;

    /** The MIME type of files with the extension (such as "png"); any type when it is not known. */
    public String getMimeType(String extension) {
        // Trimmed and lowercased first, so " PNG " finds the same type as "png".
        String type = URLConnection.guessContentTypeFromName("file." + extension.trim().toLowerCase());
        return type == null ? "*/*" : type;
    }
}
