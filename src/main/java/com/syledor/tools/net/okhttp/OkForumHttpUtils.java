/*
 * Holds one process-wide OkHttp client for forum requests, built with a custom SSL socket factory
 * and trust manager and, on API 24 only, a narrowed set of TLS connection specs. Calls run either
 * on the caller's thread through syncExecute or are queued by execute, which parses on OkHttp's
 * threads and posts the outcome to the main thread through a Handler. Unlike the directory client,
 * no status code counts as an error here: every response, 4xx and 5xx included, goes to the
 * callback's parser, and only network or parsing exceptions reach onError.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.CustomSSLSocketFactory;
import com.syledor.tapatalkpro.util.CustomTrustManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.uploadservice.MultipartRequestBuilder;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;

public class OkForumHttpUtils implements HttpUtils {
    private static OkForumHttpUtils instance = null;
    /**
     * Cipher suites used by both connection specs built on API 24; other API levels never read
     * this array.
     */
    private static final CipherSuite[] cipherSuites = new CipherSuite[]{CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA};
    private OkHttpClient client = null;
    private Handler handler = null;
    private TapatalkForum forum;
    private Context context;

    /**
     * Both context and forum come from the first getInstance call only.
     */
    private OkForumHttpUtils(Context context, TapatalkForum forum) {
        this.context = context;
        this.forum = forum;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            // If the custom factory or trust manager cannot be created, the stack trace is printed
            // and the builder keeps OkHttp's default TLS setup.
            builder.sslSocketFactory(new CustomSSLSocketFactory(), new CustomTrustManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On API 24, restrict the modern spec's cipher suites and add a TLS 1.0 fallback spec
        if (sdkInt == 24) {
            try {
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).cipherSuites(cipherSuites).build();
                // The fallback copies cs, so it keeps the same cipher suites, but it offers only
                // TLS 1.0, with TLS extensions enabled.
                ConnectionSpec compatible = new ConnectionSpec.Builder(cs).tlsVersions(TlsVersion.TLS_1_0).supportsTlsExtensions(true).build();
                // OkHttp tries these specs in order and falls back to the next after a failed
                // handshake; CLEARTEXT is listed so plain http URLs are still allowed.
                List<ConnectionSpec> specs = Util.immutableList(new ConnectionSpec[]{cs, compatible, ConnectionSpec.CLEARTEXT});
                builder.connectionSpecs(specs);
            } catch (Exception e) {
            }
        }
        builder.retryOnConnectionFailure(true);
        StringUtil.isLoggingEnabled();
        client = builder.build();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the first call creates the client; later calls get that instance whatever forum they
     * pass, so one client serves every forum.
     */
    public static OkForumHttpUtils getInstance(Context applicationContext, TapatalkForum forum) {
        if (instance == null) {
            synchronized (OkForumHttpUtils.class) {
                if (instance == null) {
                    instance = new OkForumHttpUtils(applicationContext, forum);
                }
            }
        }
        return instance;
    }

    /**
     * Reports on the current thread for syncExecute; a null callback is ignored.
     */
    private static void notifyError(Call call, Exception e, Callback callback) {
        if (callback != null) {
            callback.onError(call, e);
            callback.onAfter();
        }
    }

    public static MultipartRequestBuilder newUploadBuilder() {
        return new MultipartRequestBuilder();
    }

    /**
     * Cancels matching calls still waiting in the dispatcher, then those already running; the tag
     * must be non-null.
     */
    public final void cancelByTag(Object tag) {
        for (Call call : this.client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : this.client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

    }

    /**
     * onResponse and onAfter run together on the main thread; with a null callback nothing
     * happens.
     */
    public final void deliverResponse(final Object param, final Callback callback) {
        if (callback == null) {
            return;
        }
        this.handler.post(new Runnable() {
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
     * Blocks until the response arrives and delivers on the calling thread; unlike execute, it
     * never records the status code on the callback.
     */
    public void syncExecute(RequestCall call, Callback callback) {
        if (callback == null) {
            callback = Callback.CALLBACK_DEFAULT;
        }
        Callback finalCallback = callback;
        try {
            Response response = call.getCall().execute();
            try {
                // Every status reaches the parser, so a callback that must treat 4xx or 5xx as
                // failures has to check the response itself.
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
        } catch (Exception e) {
            // I/O failures from execute() land here and are reported synchronously.
            notifyError(call.getCall(), e, callback);
        }
    }

    /**
     * Queues the call; the OkHttp callback runs on a dispatcher thread, parses there, and hands
     * the outcome to deliverResponse or deliverError for the main thread.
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
                try {
                    // The code is stored before parsing, so both onResponse and onError can read
                    // it.
                    finalCallback.setStatusCode(response.code());
                    Object o = finalCallback.parseNetworkResponse(response);
                    if (finalCallback instanceof TkBaseCallback) {
                        o = ((TkBaseCallback) finalCallback).asyncParseData(o);
                    }
                    deliverResponse(o, finalCallback);
                } catch (Exception e) {
                    finalCallback.setStatusCode(response.code());
                    deliverError(call, e, finalCallback);
                }
            }
        });
    }

    /**
     * Posts onError then onAfter to the main thread, for both network failures and parse
     * exceptions raised in execute.
     */
    public final void deliverError(final Call call, final Exception e, final Callback callback) {
        if (callback != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    callback.onError(call, e);
                    callback.onAfter();
                }
            });
        }
    }
}
