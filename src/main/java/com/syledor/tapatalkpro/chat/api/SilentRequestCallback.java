/*
 * Parses the raw result of a silent GET made by SilentRequester and drops the parsed value; no
 * listener method is called, since SilentRequestListener declares none.
 */
package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

final class SilentRequestCallback extends ResponseCallback {
    final SilentRequester owner;
    final SilentRequestListener listener;

    SilentRequestCallback(SilentRequester owner, SilentRequestListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {

        ApiResponse.parse(result);

    }
}
