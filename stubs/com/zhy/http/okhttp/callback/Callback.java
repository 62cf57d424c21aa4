// Stand-in for com.zhy.http.okhttp.callback.Callback of the okhttputils fork, which no registry serves.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives one request's outcome: the body is parsed off the main thread by parseNetworkResponse,
 * then onResponse or onError, then onAfter, are called by the client that ran the call.
 */
public abstract class Callback {

    /** Used when a caller passes no callback, so the clients never check for null. */
    public static final Callback CALLBACK_DEFAULT = new Callback() {
        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            return null;
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(Object response) {
        }
    };

    private int statusCode;

    public void inProgress(float progress) {
    }

    public void onAfter() {
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public abstract Object parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Object response);
}
