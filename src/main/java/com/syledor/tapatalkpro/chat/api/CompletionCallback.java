/*
 * Signals that a request finished, without carrying any result.
 */
package com.syledor.tapatalkpro.chat.api;

public interface CompletionCallback
{
    void onComplete();
}
