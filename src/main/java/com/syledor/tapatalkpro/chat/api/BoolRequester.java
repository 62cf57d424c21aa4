/*
 * Sends a GET to a given URL and reports, through a BoolListener, whether the server answered with
 * success.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class BoolRequester {
    private Context context;

    public BoolRequester(Context context) {
        this.context = context;
    }

    /**
     * The listener must not be null, because BoolCallback calls it without checking.
     */
    public final void requestBool(String url, BoolListener listener) {
        HttpRequester requester = new HttpRequester(this.context);
        ResponseCallback callback = new BoolCallback(this, listener);
        requester.get(url, callback);
    }
}
