// Stand-in for com.zhy.http.okhttp.HttpUtils of the app's okhttputils fork, which no registry serves.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;

/**
 * A client that runs prepared calls: the directory and forum clients implement it, so one
 * RequestCall can be sent through either.
 */
public interface HttpUtils {

    OkHttpClient getOkHttpClient();

    void execute(RequestCall call, Callback callback);

    void syncExecute(RequestCall call, Callback callback);
}
