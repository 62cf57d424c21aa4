package com.syledor.tapatalkpro.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the BBCode a message carries into the HTML it is shown with.
 */
public final class BBcodeUtil {
    private static final Pattern EMOJI = Pattern.compile("\\[(emoji\\d+)\\]");

    private BBcodeUtil() {
    }

    /** Each [emojiN] code becomes an image whose source EmojiImageGetter draws. */
    public static String parseAllEmoji(String text) {
        Matcher m = EMOJI.matcher(text);
        return m.replaceAll("<img src=\"$1\"/>");
    }
}
