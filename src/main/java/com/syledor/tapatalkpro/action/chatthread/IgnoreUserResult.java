/*
 * Outcome of an ignore_user call: the result flag and the forum's text.
 */
package com.syledor.tapatalkpro.action.chatthread;

public final class IgnoreUserResult {
    public boolean success;
    public String message;
}
