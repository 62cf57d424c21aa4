/*
 * Decodes Base64 strings into raw bytes with Android's DEFAULT flags, leaving the charset to the
 * caller.
 */
package com.syledor.tapatalkpro.util;

import android.util.Base64;

/**
 * Reads the base64 texts of a forum's XML-RPC answers, which the streaming parsers get as they
 * came.
 */
public final class DecodeUtil {

    private DecodeUtil() {
    }

    public static byte[] decode(String base64) {
        // Base64.decode throws IllegalArgumentException on malformed input.
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /** User names come as base64 like every other text. */
    public static byte[] decodeUserName(String base64) {
        return decode(base64);
    }
}
