package com.syledor.tapatalkpro.chat.api;

/**
 * Receives the fetched auth token, or an empty string on failure.
 */
public interface TokenListener {
    void onToken(String token);
}
