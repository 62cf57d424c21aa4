/*
 * Turns the raw result of an action request made by ActionRequester into a single onActionDone
 * call on the listener.
 */
package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

final class ActionCallback extends ResponseCallback {
    final ActionRequester owner;
    final ActionListener listener;

    ActionCallback(ActionRequester owner, ActionListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        ApiResponse response = ApiResponse.parse(result);
        // Both branches call the same method, so the listener learns only that the request
        // finished, not whether the parsed response was null, unsuccessful or successful.
        if (response != null && response.isSuccess()) {
            this.listener.onActionDone();
        } else {
            this.listener.onActionDone();
        }

    }
}
