/*
 * Sends a GET to a given URL and reports when it completes through an ActionListener, which is
 * wrapped in an ActionCallback.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class ActionRequester {
    private Context context;

    public ActionRequester(Context context) {
        this.context = context;
    }

    public final void requestAction(String url, ActionListener listener) {
        // A new HttpRequester is made for each call, so calls share nothing but the context.
        HttpRequester requester = new HttpRequester(this.context);
        ResponseCallback callback = new ActionCallback(this, listener);
        requester.get(url, callback);
    }
}
