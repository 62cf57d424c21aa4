/*
 * Parses the result of a notify GET made by NotifyRequester; the parsed value is dropped and no
 * listener method is called.
 */
package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

final class NotifyCallback extends ResponseCallback {
    final NotifyRequester owner;
    final NotifyListener listener;

    NotifyCallback(NotifyRequester owner, NotifyListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        ApiResponse.parse(result);
        if (this.listener == null) {

        }
    }
}
