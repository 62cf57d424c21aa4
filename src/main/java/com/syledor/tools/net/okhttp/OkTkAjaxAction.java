/*
 * Sends directory requests through OkDirectoryHttpUtils and hands the JSON results to a
 * ResponseCallback. Each request method builds a RequestCall and applies the instance's timeout.
 * It then runs the call with a JsonObjectCallback or JsonArrayCallback, whose parse hook runs the
 * caller's parseResponse and whose success hook calls onSuccess(result). Failures go to
 * handleRequestError, which logs a tracking event and, when useSearchHost is on, repeats the same
 * kind of request once against a replacement origin. The timeout is read when a request is built
 * and useSearchHost when one fails, so set both before sending; the retrying flag is shared by
 * every request one instance sends.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.net.ResponseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.net.URI;
import java.util.HashMap;

import okhttp3.Call;

/**
 * simply encapsulation ,uniform http request entrance ,house keeping
 */
public final class OkTkAjaxAction {
    /**
     * The application context is taken in the constructor, so pending requests do not keep a
     * shorter-lived context such as an Activity reachable.
     */
    Context context;
    /**
     * Read in handleRequestError; while false, failures are only tracked and never retried.
     */
    boolean useSearchHost=false;
    /**
     * Set when a failed request is resent on the replacement origin, and cleared only when a
     * failed URL has no replacement; it picks which tracking event name a failure logs.
     */
    boolean retrying = false;
    /**
     * Read and write timeout in milliseconds, as stored by setTimeout; zero or less skips the
     * per-call timeout settings.
     */
    long timeout = 0;

    /* Constructors */
    public OkTkAjaxAction(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * action type
     */
    enum Action {
        /**
         * Tells handleRequestError which kind of request to repeat. GetObject, GetArray,
         * PostObject, DeleteObject and SyncGetObject go back through the public methods, while
         * PostArray and PutObject are rebuilt inline there.
         */
        GetObject,
        GetArray,
        PostObject,
        PostArray,
        DeleteObject,
        PutObject,
        SyncGetObject
    }

    /**
     * For handling request error
     */
    static void handleRequestError(final OkTkAjaxAction action, final String url, final HashMap<String, String> params, final Action action1, final ResponseCallback callback, Call call, Exception e) {

        // Tracking runs first and any exception from it is swallowed, so a logging failure never
        // stops the retry decision or the final callback.
        try {

            //failure tracking
            String method = null;
            if (call.request().url().toString().contains("api/user/info/")) {
                method = "api/user/info/";
            } else if ("GET".equalsIgnoreCase(call.request().method())) {
                //domain.com/method?params ==> $1
                method = call.request().url().toString().replaceAll(".*?\\.com/?(.*?)\\?.*", "$1");
            } else if ("POST".equalsIgnoreCase(call.request().method())) {
                method = call.request().url().toString().replaceAll(".*?\\.com/?(.*?)", "$1");
            }

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("host", call.request().url().host());
            if (method != null) {
                hashMap.put("method", method);
            }
            hashMap.put("uid", String.valueOf(AccountManager.getInstance().getAuId()));
            hashMap.put("username", String.valueOf(AccountManager.getInstance().getUsername()));
            hashMap.put("reason", e.toString());
            // retrying is read before the branch below changes it, so a failure of the resent
            // request is logged under the retry event name.
            if (action.retrying) {
                TapatalkTracker.getInstance().logEventWithParams("dev_director_retry_request_error", hashMap, TapatalkTracker.TrackerType.ALL);
            } else {
                TapatalkTracker.getInstance().logEventWithParams("dev_directory_request_error", hashMap, TapatalkTracker.TrackerType.ALL);
            }

        } catch (Exception e1) {
        }
        // Worked case: a request to the mapped http origin with path /a?b=1 fails and is resent
        // with the same path and query to the mapped https origin. If that fails too, its origin
        // has no entry, so retrying is cleared and control reaches the final callback; at most one
        // retry is made per failure chain.
        if (action.useSearchHost) {
            HashMap<String, String> domainMap = new HashMap<>();
            domainMap.put("http://apis.tapatalk.com", "https://search.tapatalk.com");

            // URI.create throws IllegalArgumentException on a malformed url, and since this is
            // outside the try above it leaves this method. Only scheme and host form the lookup
            // key, so an https url to the same host finds no entry.
            URI uri = URI.create(url);
            String oldScheme = uri.getScheme() + "://" + uri.getHost();
            String domainNew = domainMap.get(oldScheme);
            if (domainNew != null) {
                action.retrying = true;
                // replace rewrites every occurrence of the old origin text, including any copy
                // inside the query string.
                String newUrl = url.replace(oldScheme, domainNew);

                // Each case resends through the same instance, so its timeout and useSearchHost
                // also apply to the retry. Each case returns before the final callback, so the
                // caller is not notified twice.
                switch (action1) {
                    case GetObject:
                        action.getObject(newUrl, callback);
                        return;
                    case GetArray:
                        action.getArray(newUrl, callback);
                        return;
                    case PostObject:
                        action.postObject(newUrl, params, callback);
                        return;
                    case PostArray:
                        // PostArray has no public method, so the form post is rebuilt here with
                        // the original params and an array callback whose error path comes back
                        // into this method.
                        RequestCall requestCall = OkDirectoryHttpUtils.newPostFormBuilder().url(newUrl).params(params).build();
                        if (action.timeout > 0) {
                            requestCall.writeTimeOut(action.timeout);
                            requestCall.readTimeOut(action.timeout);
                        }
                        requestCall.execute(OkDirectoryHttpUtils.getInstance(action.context), new JsonArrayCallback() {

                            @Override
                            public void onError(Call call, Exception e) {
                                // Unlike the public methods, this error path does not check
                                // callback first, so tracking and the retry check run even without
                                // one.
                                handleRequestError(action, newUrl, params, Action.PostArray, callback, call, e);
                            }

                            @Override
                            public void onResponse(Object result) {
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }

                            @Override
                            public Object asyncParseData(Object object) {
                                if (callback != null) {
                                    object = callback.parseResponse(object);
                                }
                                return object;
                            }
                        });

                        return;
                    case DeleteObject:
                        action.deleteObject(newUrl, callback);
                        return;
                    case PutObject:
                        // The PUT is built from the URL alone, with no params.
                        RequestCall putCall = OkDirectoryHttpUtils.newPutBuilder().url(newUrl).build();
                        if (action.timeout > 0) {
                            putCall.writeTimeOut(action.timeout);
                            putCall.readTimeOut(action.timeout);
                        }
                        putCall.execute(OkDirectoryHttpUtils.getInstance(action.context), new JsonObjectCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                if (callback != null) {
                                    handleRequestError(action, newUrl, null, Action.DeleteObject, callback, call, e);
                                }
                            }

                            @Override
                            public void onResponse(Object result) {
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }

                            @Override
                            public Object asyncParseData(Object object) {
                                if (callback != null) {
                                    object = callback.parseResponse(object);
                                }
                                return object;
                            }

                        });
                        return;
                    case SyncGetObject:
                        action.getObjectSync(newUrl, callback);
                        return;
                }
            } else {
                // No replacement origin: retrying is cleared so later failures log under the
                // first-attempt event name, then control falls through to the final callback.
                action.retrying = false;
            }
        }
        // Reached when retries are off or no replacement exists. The caller is told through the
        // no-argument onSuccess rather than with a result, and a null callback is skipped.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * method set timeout
     */
    public final void setTimeout(long second) {
        // Converts seconds to milliseconds, so 15 becomes 15000; zero or a negative value leaves
        // the per-call timeouts unset.
        timeout = second * 1000;
    }

    /**
     * fetch json object data
     */
    public final void getObject(final String url, final ResponseCallback callback) {
        // Every request method below has this shape: build, apply the timeout when it is positive,
        // run with the client from OkDirectoryHttpUtils.getInstance, forward success, and send
        // errors to handleRequestError with this method's Action.
        RequestCall requestCall = OkDirectoryHttpUtils.newGetBuilder().url(url).build();
        if (timeout > 0) {
            requestCall.writeTimeOut(timeout);
            requestCall.readTimeOut(timeout);
        }
        requestCall.execute(OkDirectoryHttpUtils.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failure is passed on only when a callback exists, so with a null callback it
                // is neither tracked nor retried.
                if (callback != null) {
                    handleRequestError(OkTkAjaxAction.this, url, null, Action.GetObject, callback, call, e);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public Object asyncParseData(Object object) {
                // The caller's parseResponse may replace the parsed JSONObject and its return is
                // this hook's result; with no callback the JSONObject passes through unchanged.
                if (callback != null) {
                    object = callback.parseResponse(object);
                }
                return object;
            }

        });
    }

    /**
     * fetch json object data via post
     */
    public final void postObject(final String url, final HashMap<String, String> params, final ResponseCallback callback) {
        // Form-encodes params into the body; on failure the same map goes to handleRequestError,
        // so a retry posts the same fields.
        RequestCall requestCall = OkDirectoryHttpUtils.newPostFormBuilder().url(url).params(params)
                .build();
        if (timeout > 0) {
            requestCall.writeTimeOut(timeout);
            requestCall.readTimeOut(timeout);
        }
        requestCall.execute(OkDirectoryHttpUtils.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    handleRequestError(OkTkAjaxAction.this, url, params, Action.PostObject, callback, call, e);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public Object asyncParseData(Object object) {
                if (callback != null) {
                    object = callback.parseResponse(object);
                }
                return object;
            }

        });
    }

    /**
     * whether a failed request is retried on the search host
     */
    public final void setUseSearchHost(boolean useSearchHost) {
        // Read only when a request fails, so a change also affects failures of requests already
        // started.
        this.useSearchHost = useSearchHost;
    }

    /**
     * get data synchronize
     */
    public final void getObjectSync(final String url, final ResponseCallback callback) {
        RequestCall requestCall = OkDirectoryHttpUtils.newGetBuilder().url(url).build();
        if (timeout > 0) {
            requestCall.writeTimeOut(timeout);
            requestCall.readTimeOut(timeout);
        }
        // Differs from getObject only in calling syncExecute; on retry handleRequestError calls
        // this same method again.
        requestCall.syncExecute(OkDirectoryHttpUtils.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    handleRequestError(OkTkAjaxAction.this, url, null, Action.SyncGetObject, callback, call, e);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public Object asyncParseData(Object object) {
                if (callback != null) {
                    object = callback.parseResponse(object);
                }
                return object;
            }

        });
    }

    /**
     * get array data
     */
    public final void getArray(final String url, final ResponseCallback callback) {
        RequestCall requestCall = OkDirectoryHttpUtils.newGetBuilder().url(url).build();
        if (timeout > 0) {
            requestCall.writeTimeOut(timeout);
            requestCall.readTimeOut(timeout);
        }
        // Parsed with JsonArrayCallback, so onSuccess receives a JSONArray unless parseResponse
        // replaces it.
        requestCall.execute(OkDirectoryHttpUtils.getInstance(context), new JsonArrayCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    handleRequestError(OkTkAjaxAction.this, url, null, Action.GetArray, callback, call, e);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public Object asyncParseData(Object object) {
                if (callback != null) {
                    object = callback.parseResponse(object);
                }
                return object;
            }

        });
    }

    /**
     * delete object
     */
    public final void deleteObject(final String url, final ResponseCallback callback) {
        // Sends a DELETE with no body; an empty or non-object reply makes parseNetworkResponse
        // throw.
        RequestCall requestCall = OkDirectoryHttpUtils.newDeleteBuilder().url(url).build();
        if (timeout > 0) {
            requestCall.writeTimeOut(timeout);
            requestCall.readTimeOut(timeout);
        }
        requestCall.execute(OkDirectoryHttpUtils.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    handleRequestError(OkTkAjaxAction.this, url, null, Action.DeleteObject, callback, call, e);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public Object asyncParseData(Object object) {
                if (callback != null) {
                    object = callback.parseResponse(object);
                }
                return object;
            }

        });
    }
}
