/*
 * Sends a GET to a given URL and passes the parsed response, or null, to a ResultListener through
 * a ResultCallback.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class ResultRequester {
    private Context context;

    public ResultRequester(Context context) {
        this.context = context;
    }

    public final void requestResult(String url, ResultListener listener) {
        HttpRequester requester = new HttpRequester(this.context);
        // A fresh callback ties this listener to this one request.
        ResponseCallback callback = new ResultCallback(this, listener);
        requester.get(url, callback);
    }
}
