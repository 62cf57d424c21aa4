/*
 * Pulls the auth token out of a token response for FirebaseTokenFetcher and passes it to a
 * TokenListener.
 */
package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

final class TokenCallback extends ResponseCallback {
    final FirebaseTokenFetcher owner;
    final TokenListener listener;

    TokenCallback(FirebaseTokenFetcher owner, TokenListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        ApiResponse r = ApiResponse.parse(result);
        if (r != null && r.getData() != null) {
            // auth_token is read with an empty default, and the else branch also sends an empty
            // string, so listeners should treat an empty token as failure.
            this.listener.onToken(r.getData().optString("auth_token", ""));
        } else {
            this.listener.onToken("");
        }

    }
}
