/*
 * Thin static wrappers over android.util.Log; only d accepts any object, turning it into text with
 * String.valueOf, so null logs as the word null.
 */
package com.syledor.tools;

import android.util.Log;

/**
 * The app's log: debug lines, account and network milestones, and errors, each under a tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
