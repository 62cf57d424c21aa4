package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

/**
 * A helper class to make get Http request, get the response from server and callback using {@link ApiResultCallback}
 */
public final class ApiRequestHelper {

    /**
     * Offer a GET Http Request.
     *
     * @param context the context
     * @param url     the GET url to be requested
     */
    public static void request(Context context, final String url) {
        // Sends the request and ignores the result.
        requestWithCallback(context, url, null);
    }

    /**
     * Offer a GET Http Request with a callback
     *
     * @param context  the context
     * @param url      the GET url to be requested
     * @param callback the callback to return response from server
     */
    public static void requestWithCallback(Context context, final String url, final ApiResultCallback callback) {
        // Returns without a request and without calling back when context or url is missing.
        if (context == null || StringUtil.isEmpty(url)) {
            return;
        }

        HttpRequester requester = new HttpRequester(context);
        requester.get(url, new ResponseCallback() {
            @Override
            public final void onSuccess(Object response) {
                // The callback is only called on success; nothing here reports a failed request.
                if (callback != null) {
                    ApiResponse apiResponse = ApiResponse.parse(response);
                    callback.onResult(apiResponse);
                }
            }
        });
    }
}
