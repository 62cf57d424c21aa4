/*
 * Fetches a URL and passes the parsed ApiResponse to the caller when it has a data object. A reply
 * that does not parse, or that has no data, reaches the callback as null, so callers test for null
 * rather than for success.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class ResponseFetcher
{
    private Context context;
    
    public ResponseFetcher(final Context context) {
        this.context = context;
    }
    
    /**
     * fetchResultCallback is invoked without a null check, so it must be non-null.
     */
    public final void fetch(final String s, final FetchResultCallback fetchResultCallback) {
        new HttpRequester(this.context).get(s, new ResponseCallback() {
            @Override
            public final void onSuccess(final Object o) {
                final ApiResponse response = ApiResponse.parse(o);
                if (response != null && response.getData() != null) {
                    fetchResultCallback.onResponse(response);
                }
                else {
                    fetchResultCallback.onResponse(null);
                }
            }
        });
    }
}
