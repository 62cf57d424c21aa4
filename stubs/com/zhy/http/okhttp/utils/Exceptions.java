// Stand-in for com.zhy.http.okhttp.utils.Exceptions of the okhttputils fork, which no registry serves.
package com.zhy.http.okhttp.utils;

/**
 * Throws the argument errors of request builders.
 */
public final class Exceptions {

    private Exceptions() {
    }

    public static void illegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
