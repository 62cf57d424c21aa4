package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

/**
 * Parses the result of a ResultRequester call and passes it to a ResultListener, or passes null
 * when parsing fails or the response has no data.
 */
final class ResultCallback extends ResponseCallback {
    final ResultRequester owner;
    final ResultListener listener;

    ResultCallback(ResultRequester owner, ResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        ApiResponse response = ApiResponse.parse(result);
        // Both branches call the listener directly, so callers must supply one that is not null.
        if (response != null && response.getData() != null) {
            this.listener.onResult(response);
        } else {
            this.listener.onResult((ApiResponse)null);
        }

    }
}
