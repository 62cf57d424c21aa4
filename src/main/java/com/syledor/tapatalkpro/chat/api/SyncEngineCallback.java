package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

/**
 * Handles responses the same way as AsyncEngineCallback: it parses the result for ChatRoomFetcher
 * and passes it to an EngineListener, or null when there is no data.
 */
final class SyncEngineCallback extends ResponseCallback {
    final ChatRoomFetcher owner;
    final EngineListener listener;

    SyncEngineCallback(ChatRoomFetcher owner, EngineListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        // With no listener, the result is not parsed at all.
        if (this.listener != null) {
            ApiResponse r = ApiResponse.parse(result);
            // A parse failure and a response without data both reach the listener as null.
            if (r != null && r.getData() != null) {
                this.listener.onEngineResult(r);
            } else {
                this.listener.onEngineResult((ApiResponse)null);
            }
        }

    }
}
