/*
 * Receives true when a moderation reply parsed as a success, otherwise false.
 */
package com.syledor.tapatalkpro.chat.api;

public interface ModerationCallback
{
    void onResult(final boolean success);
}
