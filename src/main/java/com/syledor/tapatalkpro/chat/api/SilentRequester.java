/*
 * Sends GET requests to a given URL whose responses are parsed and then dropped, through
 * SilentRequestCallback or SilentResultCallback. Each call builds its own HttpRequester and
 * callback, so calls share only the context.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class SilentRequester {
    private Context context;

    public SilentRequester(Context context) {
        this.context = context;
    }

    public final void requestSilent(String url, SilentRequestListener listener) {
        HttpRequester requester = new HttpRequester(this.context);
        ResponseCallback callback = new SilentRequestCallback(this, (SilentRequestListener)null);
        requester.get(url, callback);
    }

    /**
     * Works like requestSilent, but the response goes through SilentResultCallback.
     */
    public final void requestSilentWithResult(String url, SilentResultListener listener) {
        HttpRequester requester = new HttpRequester(this.context);
        ResponseCallback callback = new SilentResultCallback(this, (SilentResultListener)null);
        requester.get(url, callback);
    }
}
