/*
 * Parses the result of an EngineRequester call and passes it to an EngineResultListener, or passes
 * null when parsing fails or the response has no data.
 */
package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

final class EngineCallback extends ResponseCallback {
    final EngineRequester owner;
    final EngineResultListener listener;

    EngineCallback(EngineRequester owner, EngineResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        ApiResponse r = ApiResponse.parse(result);
        // Unlike the ChatRoomFetcher callbacks, this one does not check the listener for null, so
        // it must be set.
        if (r != null && r.getData() != null) {
            this.listener.onEngineResponse(r);
        } else {
            this.listener.onEngineResponse((ApiResponse)null);
        }

    }
}
