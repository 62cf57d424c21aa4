package com.syledor.tapatalkpro.util;

import java.util.Collection;

/**
 * The app's catch-all static helpers: emptiness checks, parsing and formatting, and the small
 * screen and device helpers that the screens share.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
