/*
 * Sends notification requests, each on a new HttpRequester with an anonymous response handler.
 * markFeedRead sends a read-all request for the given tab ids and ignores the reply.
 * loadNotifications fetches a URL supplied by the caller, builds a Notification from the response
 * data in parseResponse, and delivers it in onSuccess.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.parser.NotificationParser;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class NotificationLoader {

    Context context;
    private NotificationCallback callback;

    public NotificationLoader(Context context) {
        Context ctx = context.getApplicationContext();
        this.context = ctx != null ? ctx : context;
    }

    public final void markFeedRead(String tabIds) {
        String url = buildReadAllUrl(tabIds);
        HttpRequester reader = new HttpRequester(context);
        reader.get(url, new ResponseCallback() {

            @Override
            public final void onSuccess(Object result) {

            }
        });
    }

    private String buildReadAllUrl(String tabIds) {
        String url = CommonUrlParams.buildUrl(context, "http://apis.forumapp.example/api/notification/tabs/read");
        // tabIds is appended without URL encoding, so it must already be safe to place in a query
        // string.
        url += "&feed_id=" + tabIds;
        return url;
    }


    public final void loadNotifications(String url, NotificationCallback callback) {
        this.callback = callback;
        HttpRequester loader = new HttpRequester(context);
        loader.get(url, new ResponseCallback() {
            @Override
            public final Object parseResponse(Object result) {
                // Returns null when the envelope or its data block is missing; otherwise it
                // returns the result of NotificationParser.
                ApiResponse apiResponse = ApiResponse.parse(result);
                return apiResponse != null && apiResponse.getData() != null ? NotificationParser
                        .parseNotification(context, apiResponse.getData()) : null;
            }

            @Override
            public final void onSuccess(Object result) {
                // Here callback is the method parameter, which shadows the field, so each request
                // reports to the callback it was started with. Anything that is not a
                // Notification, null included, is passed on as null.
                if (result instanceof Notification) {
                    callback.onNotification((Notification) result);
                } else {
                    callback.onNotification(null);
                }
            }
        });
    }

}
