/*
 * Outcome of a send: the accept flag, the forum's text, and the new conversation or message id.
 */
package com.syledor.tapatalkpro.action.chatthread;

public final class MessageResult {
    public boolean success;
    public String errorText;
    public String newId;
}
