/*
 * Stand-in for the chat SDK's BError (com.braunster.chatsdk, a customised fork that no registry
 * serves).
 */
package com.braunster.chatsdk.object;

/**
 * Why a chat operation failed: a code, and a message where there is one.
 */
public class BError {
    public final int code;
    public final String message;

    public BError(int code) {
        this(code, null);
    }

    public BError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static BError getError(int code, String message) {
        return new BError(code, message);
    }
}
