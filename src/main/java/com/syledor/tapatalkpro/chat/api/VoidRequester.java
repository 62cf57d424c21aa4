/*
 * Sends a GET to a given URL and reports when it completes through a VoidListener, which is
 * wrapped in a VoidCallback.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class VoidRequester {
    private Context context;

    public VoidRequester(Context context) {
        this.context = context;
    }

    /**
     * The listener must not be null, because VoidCallback calls it without checking.
     */
    public final void requestVoid(String url, VoidListener listener) {
        HttpRequester requester = new HttpRequester(this.context);
        ResponseCallback callback = new VoidCallback(this, listener);
        requester.get(url, callback);
    }
}
