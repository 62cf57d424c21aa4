package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

/**
 * Parses the raw result of a GET sent by requestSilentWithResult and drops the parsed value; no
 * listener method is called, since SilentResultListener declares none.
 */
final class SilentResultCallback extends ResponseCallback {
    final SilentRequester owner;
    final SilentResultListener listener;

    SilentResultCallback(SilentRequester owner, SilentResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {

        ApiResponse.parse(result);

    }
}
