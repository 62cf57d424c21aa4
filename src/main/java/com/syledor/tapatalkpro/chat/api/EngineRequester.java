/*
 * Sends a GET to a given URL and delivers the parsed response, or null, to an EngineResultListener
 * through an EngineCallback.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class EngineRequester {
    private Context context;

    public EngineRequester(Context context) {
        this.context = context;
    }

    /**
     * The listener must not be null, because EngineCallback calls it without checking.
     */
    public final void requestEngineResult(String url, EngineResultListener listener) {
        HttpRequester requester = new HttpRequester(this.context);
        ResponseCallback callback = new EngineCallback(this, listener);
        requester.get(url, callback);
    }
}
