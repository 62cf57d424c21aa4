/*
 * Reduces a parsed response to a true or false value for a BoolListener.
 */
package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

final class BoolCallback extends ResponseCallback {
    final BoolRequester owner;
    final BoolListener listener;

    BoolCallback(BoolRequester owner, BoolListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        ApiResponse response = ApiResponse.parse(result);
        // The value is true only when parsing gives a response and isSuccess holds; a null parse
        // and an unsuccessful response both give false.
        if (response != null && response.isSuccess()) {
            this.listener.onBool(true);
        } else {
            this.listener.onBool(false);
        }

    }
}
