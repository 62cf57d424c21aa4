/*
 * Sends a GET request to a URL supplied by the caller and signals completion once the reply
 * arrives. The reply is parsed into an ApiResponse, but completion is signalled the same way
 * whether or not it parsed as a success. Callers therefore learn only that the request finished,
 * not how it went.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class ChatActionSender
{
    private Context context;
    
    public ChatActionSender(final Context context) {
        this.context = context;
    }
    
    /**
     * completionCallback is invoked without a null check, so it must be non-null.
     */
    public final void sendRequest(final String s, final CompletionCallback completionCallback) {
        new HttpRequester(this.context).get(s, new ResponseCallback() {
            @Override
            public final void onSuccess(final Object o) {
                final ApiResponse response = ApiResponse.parse(o);
                if (response != null && response.isSuccess()) {
                    completionCallback.onComplete();
                }
                else {
                    completionCallback.onComplete();
                }
            }
        });
    }
}
