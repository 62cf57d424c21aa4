package com.syledor.tapatalkpro.chat.api;

public interface BoolListener {
    /**
     * Receives the success flag of a request made through BoolRequester.
     */
    void onBool(boolean result);
}
