/*
 * Sends thread-related GET requests and reduces each reply to a success flag for a
 * BooleanCallback. fetchSettings builds an update-room URL from a room ID, the fixed value 7 and
 * the caller's int, while fetchStatus uses a URL given by the caller. In both methods the flag is
 * true only when the reply parses and reports success. A null callback means the reply is ignored.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class ThreadSettingsFetcher
{
    private Context context;
    
    public ThreadSettingsFetcher(final Context context) {
        this.context = context;
    }
    
    public final void fetchSettings(final String s, final int n, final BooleanCallback booleanCallback) {
        // With a null context nothing is sent, and the callback is never called.
        if (this.context != null) {
            final String url = ApiUrls.getUpdateRoomUrl(this.context, s, 7, Integer.valueOf(n));
            // the result of this request is passed on to the caller
            final BooleanCallback resultCallback = booleanCallback;
            new HttpRequester(this.context).get(url, new ResponseCallback() {
                @Override
                public final void onSuccess(final Object o) {
                    if (resultCallback != null) {
                        final ApiResponse response = ApiResponse.parse(o);
                        resultCallback.onResult(response != null && response.isSuccess());
                    }
                }
            });
        }
    }
    
    /**
     * Unlike fetchSettings, this does not check the context before building the HttpRequester.
     */
    public final void fetchStatus(final String s, final BooleanCallback booleanCallback) {
        new HttpRequester(this.context).get(s, new ResponseCallback() {
            @Override
            public final void onSuccess(final Object o) {
                if (booleanCallback != null) {
                    final ApiResponse response = ApiResponse.parse(o);
                    if (response != null && response.isSuccess()) {
                        booleanCallback.onResult(true);
                    }
                    else {
                        booleanCallback.onResult(false);
                    }
                }
            }
        });
    }
}
