package com.syledor.tapatalkpro.chat.api;

/**
 * Signals that a request made through VoidRequester has finished.
 */
public interface VoidListener {
    void onDone();
}
