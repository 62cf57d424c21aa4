/*
 * Offers two ways to reach a notification URL: a POST with no callback, and a GET whose response
 * NotifyCallback parses and then drops.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class NotifyRequester {
    private Context context;

    public NotifyRequester(Context context) {
        this.context = context;
    }

    public final void sendNotification(String url) {
        HttpRequester requester = new HttpRequester(this.context);
        // No callback is given, so nothing in this class sees the server's answer.
        requester.post(url, null);

    }

    public final void requestNotify(String url, NotifyListener listener) {
        HttpRequester requester = new HttpRequester(this.context);
        ResponseCallback callback = new NotifyCallback(this, (NotifyListener)null);
        requester.get(url, callback);
    }
}
