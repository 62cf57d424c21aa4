// Stand-in for com.zhy.http.okhttp.request.RequestCall of the okhttputils fork, which no registry serves.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * A built request with its own timeouts, sent through the client given to execute or syncExecute.
 */
public class RequestCall {

    private final OkHttpRequest okHttpRequest;
    private Call call;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public Call getCall() {
        return call;
    }

    /** Sends the request on the client's threads; the client delivers the outcome. */
    public void execute(HttpUtils utils, Callback callback) {
        buildCall(utils, callback);
        utils.execute(this, callback);
    }

    /** Sends the request on the calling thread. */
    public void syncExecute(HttpUtils utils, Callback callback) {
        buildCall(utils, callback);
        utils.syncExecute(this, callback);
    }

    private void buildCall(HttpUtils utils, Callback callback) {
        OkHttpClient client = utils.getOkHttpClient();
        // Only a call given its own timeouts gets a client of its own; the rest share the pool.
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        call = client.newCall(okHttpRequest.generateRequest(callback));
    }
}
