/*
 * Callback receiving a token, whether it came from cache, and error text.
 */
package com.syledor.tapatalkpro.action.directory;

public interface TokenListener {
    void onTokenResult(boolean isSuccess, String token, boolean isFromCache, String errorMessage);
}
