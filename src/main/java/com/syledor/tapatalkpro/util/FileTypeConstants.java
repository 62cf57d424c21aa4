/*
 * Matches a stream's first bytes against a signature table and reports the match as a MIME type, a
 * kind name or a file suffix, through three arrays indexed alike. Every public method reads from
 * the stream it is given, so the stream is left past those bytes.
 */
package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a picture's type from its first bytes, since cached files carry no name or extension.
 */
public final class FileTypeConstants {

    /** What a picture of unknown kind is taken for: shared and saved as a JPEG. */
    public static final String DEFAULT_MIME_TYPE = "image/jpeg";

    /** The kinds the gallery tells apart: an animated GIF, or anything else. */
    public static final String GIF = "gif";
    public static final String OTHER = "other";

    /** Leading bytes, MIME type and file suffix of each kind told apart; -1 matches any byte. */
    private static final int[][] SIGNATURES = {
            { 'G', 'I', 'F', '8' },
            { 0x89, 'P', 'N', 'G' },
            { 0xFF, 0xD8, 0xFF },
            { 'R', 'I', 'F', 'F', -1, -1, -1, -1, 'W', 'E', 'B', 'P' },
            { 'B', 'M' },
    };
    /**
     * Same order as SIGNATURES; the three arrays must stay aligned, so a new kind goes into all
     * three.
     */
    private static final String[] MIME_TYPES = { "image/gif", "image/png", "image/jpeg", "image/webp", "image/bmp" };
    private static final String[] SUFFIXES = { ".gif", ".png", ".jpg", ".webp", ".bmp" };

    private FileTypeConstants() {
    }

    /** The MIME type of the picture the stream starts with, or null when it is none of the known kinds. */
    public static String getMimeType(InputStream in) throws IOException {
        int kind = detect(in);
        return kind < 0 ? null : MIME_TYPES[kind];
    }

    /** The kind of the picture the stream starts with ("gif", "png", ...), or null when unknown. */
    public static String getFileType(InputStream in) throws IOException {
        int kind = detect(in);
        // Dropping the dot gives the kind name, so a JPEG reports jpg, not jpeg.
        return kind < 0 ? null : SUFFIXES[kind].substring(1);
    }

    /** The file suffix for the picture the stream starts with; ".jpg" when the kind is unknown. */
    public static String getFileSuffix(InputStream in) throws IOException {
        int kind = detect(in);
        return kind < 0 ? ".jpg" : SUFFIXES[kind];
    }

    /** Reads the stream's first 12 bytes and returns the index of the matching kind, or -1. */
    private static int detect(InputStream in) throws IOException {
        byte[] head = new byte[12];
        int length = 0;
        // One read may deliver fewer bytes than asked for, so reading repeats until 12 bytes are
        // in or read returns 0 or -1.
        for (int n; length < head.length && (n = in.read(head, length, head.length - length)) > 0; ) {
            length += n;
        }
        for (int kind = 0; kind < SIGNATURES.length; kind++) {
            int[] signature = SIGNATURES[kind];
            // A stream shorter than a signature cannot match it; e.g. three bytes can never be a
            // GIF.
            boolean matches = length >= signature.length;
            for (int i = 0; matches && i < signature.length; i++) {
                // Masking turns Java's signed byte into 0 to 255 for the comparison, e.g. byte
                // -119 becomes 137, which is 0x89.
                matches = signature[i] == -1 || (head[i] & 0xFF) == signature[i];
            }
            if (matches) {
                return kind;
            }
        }
        return -1;
    }
}
