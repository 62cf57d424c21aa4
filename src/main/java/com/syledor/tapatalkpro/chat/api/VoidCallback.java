package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

/**
 * Turns the raw result of a VoidRequester call into a single onDone call on the listener.
 */
final class VoidCallback extends ResponseCallback {
    final VoidRequester owner;
    final VoidListener listener;

    VoidCallback(VoidRequester owner, VoidListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        ApiResponse response = ApiResponse.parse(result);
        // Both branches call onDone, so the listener learns only that the request finished;
        // success and failure look the same to it.
        if (response != null && response.isSuccess()) {
            this.listener.onDone();
        } else {
            this.listener.onDone();
        }

    }
}
