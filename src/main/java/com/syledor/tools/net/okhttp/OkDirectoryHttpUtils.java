/*
 * Holds one process-wide OkHttp client for the directory's API and runs calls built by the builder
 * factories at the end, either on the caller's thread or queued on OkHttp's threads. Every request
 * passes an interceptor that can send it to another server named by a system property. Responses
 * with a 4xx or 5xx status become errors without being parsed; other responses are parsed by the
 * callback, and for TkBaseCallback post-processed, on the thread that received them. Queued calls
 * then report to the callback on the main thread through a Handler, while synchronous calls report
 * on the calling thread.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.uploadservice.MultipartRequestBuilder;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkDirectoryHttpUtils implements HttpUtils {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static OkDirectoryHttpUtils instance = null;
    private OkHttpClient client = null;
    /**
     * Bound to the main looper, so deliverResponse and deliverError always run callbacks on the
     * main thread.
     */
    private Handler handler = null;

    /**
     * The context argument is not kept. Retries on connection failure and the redirect interceptor
     * must both be set on the builder before build(), which fixes the client's configuration.
     */
    private OkDirectoryHttpUtils(Context applicationContext) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        StringUtil.isLoggingEnabled();
        pointApiHostsAtServer(builder);
        client = builder.build();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The setting (a system property) that points the API hosts at another server: its base URL,
     * e.g. http://127.0.0.1:8080. Unset, requests go where the code sends them.
     */
    public static final String API_SERVER = "api.server";

    /**
     * With API_SERVER set, every request of this client, which only talks to the directory's own
     * API hosts, goes to that server instead, keeping its path and query. It is read per request
     * because this client is made once per process.
     */
    private static void pointApiHostsAtServer(OkHttpClient.Builder builder) {
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            String server = System.getProperty(API_SERVER);
            // A property that HttpUrl.parse rejects, such as one without an http or https scheme,
            // yields null and leaves the request untouched, the same as an unset property.
            HttpUrl target = server == null ? null : HttpUrl.parse(server);
            if (target == null) {
                return chain.proceed(request);
            }
            // Only scheme, host and port are swapped, while method, headers and body carry over
            // through request.newBuilder(). A property with no port gets the scheme's default, so
            // an http server URL without a port sends every request to port 80.
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        });
    }

    /**
     * Only the first call creates the client; later calls return the same instance and ignore
     * their context.
     */
    public static OkDirectoryHttpUtils getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (OkDirectoryHttpUtils.class) {
                if (instance == null) {
                    instance = new OkDirectoryHttpUtils(applicationContext);
                }
            }
        }
        return instance;
    }

    /**
     * Cancels every call of this client whose request tag equals the given tag, waiting calls
     * first and then running ones; a null tag throws NullPointerException as soon as any call is
     * checked.
     */
    public final void cancelByTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Posts onResponse then onAfter to the main thread; with a null callback the parsed result is
     * dropped.
     */
    public final void deliverResponse(final Object param, final Callback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                callback.onResponse(param);
                callback.onAfter();
            }
        });
    }

    public OkHttpClient getOkHttpClient() {
        return this.client;
    }

    /**
     * Blocks the caller until the call finishes, so it cannot run on Android's main thread. A null
     * callback is replaced with Callback.CALLBACK_DEFAULT so the steps below need no null checks.
     */
    public void syncExecute(RequestCall call, Callback callback) {
        if (callback == null) {
            callback = Callback.CALLBACK_DEFAULT;
        }
        Callback finalCallback = callback;
        try {
            Response response = call.getCall().execute();
            finalCallback.setStatusCode(response.code());
            // Statuses 400 through 599 close the body unread and report a RuntimeException, so a
            // 404 reaches onError with its code already stored by setStatusCode; anything else,
            // including 3xx, goes to the parser.
            if (response.code() >= 400 && response.code() <= 599) {
                response.close();
                notifyError(call.getCall(), new RuntimeException("StatusCode Non-200"),
                        finalCallback);
            } else {
                try {
                    // TkBaseCallback gets a second pass over the parsed object before onResponse,
                    // and both run on the calling thread.
                    Object o = finalCallback.parseNetworkResponse(response);
                    if (finalCallback instanceof TkBaseCallback) {
                        o = ((TkBaseCallback) finalCallback).asyncParseData(o);
                    }
                    if (finalCallback == null) {
                        return;
                    }
                    finalCallback.onResponse(o);
                    finalCallback.onAfter();
                } catch (Exception e) {
                    notifyError(call.getCall(), e, callback);
                }
            }

        } catch (Exception e) {
            // I/O failures from execute(), and anything thrown while reporting a 4xx or 5xx
            // status, are reported synchronously here.
            notifyError(call.getCall(), e, callback);
        }
    }

    /**
     * Returns at once; the status check and parsing run on OkHttp's dispatcher thread, and only
     * the final onResponse or onError with onAfter is posted to the main thread.
     */
    public void execute(RequestCall call, Callback callback) {
        if (callback == null) {
            callback = Callback.CALLBACK_DEFAULT;
        }
        Callback finalCallback = callback;
        call.getCall().enqueue(new okhttp3.Callback() {
            public void onFailure(final Call call, final IOException e) {
                deliverError(call, e, finalCallback);
            }

            public void onResponse(final Call call, final Response response) {
                finalCallback.setStatusCode(response.code());
                // Same 400 to 599 rule as syncExecute, but the error is posted through
                // deliverError instead of being called directly.
                if (response.code() >= 400 && response.code() <= 599) {
                    response.close();
                    deliverError(call, new RuntimeException("StatusCode Non-200"), finalCallback);
                } else {
                    try {
                        Object o = finalCallback.parseNetworkResponse(response);
                        if (finalCallback instanceof TkBaseCallback) {
                            o = ((TkBaseCallback) finalCallback).asyncParseData(o);
                        }
                        deliverResponse(o, finalCallback);
                    } catch (Exception e) {
                        deliverError(call, e, finalCallback);
                    }
                }

            }
        });

    }

    /**
     * Posts onError then onAfter to the main thread, passing the failed call and exception through
     * unchanged; with a null callback nothing is reported.
     */
    public final void deliverError(
            final Call call, final Exception e, final Callback callback) {
        if (callback != null) {
            handler.post(new Runnable() {
                public void run() {
                    callback.onError(call, e);
                    callback.onAfter();
                }
            });
        }
    }

    /**
     * Synchronous counterpart of deliverError, calling the callback on the current thread.
     */
    private static void notifyError(Call call, Exception e, Callback callback) {
        if (callback != null) {
            callback.onError(call, e);
            callback.onAfter();
        }

    }

    /**
     * These factories take no state from the client and only construct fresh builders.
     */
    public static GetBuilder newGetBuilder() {
        return new GetBuilder();
    }

    public static PostFormBuilder newPostFormBuilder() {
        return new PostFormBuilder();
    }

    public static MultipartRequestBuilder newUploadBuilder() {
        return new MultipartRequestBuilder();
    }

    /**
     * PUT and DELETE share OtherRequestBuilder, which takes the HTTP method as its string
     * argument.
     */
    public static OtherRequestBuilder newPutBuilder() {
        return new OtherRequestBuilder("PUT");
    }

    public static OtherRequestBuilder newDeleteBuilder() {
        return new OtherRequestBuilder("DELETE");
    }
}
