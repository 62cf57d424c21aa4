package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.NetworkBlockDialog;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.net.forum.TapatalkEngine.CallMethod;
import com.vbulletin.build_890.R;

/**
 * Fetches a per-forum dynamic SSO token from the SSO server.
 * <p>
 * Fetched tokens are cached through {@link CacheManager}.
 */
public final class DynamicTokenFetcher {

    /**
     * Stored by setRetryPolicy but not read anywhere in this class.
     */
    private int retryCount;
    private int retryDelay;
    private CallMethod callMethod;
    Context context;
    TokenListener listener;

    public DynamicTokenFetcher(Context context) {
        // Defaults to asynchronous mode, which sends the request with get().
        this(context, CallMethod.ASNC);
    }

    public DynamicTokenFetcher(Context context, CallMethod method) {
        this.context = context;
        this.callMethod = method;
    }

    /**
     * Stores the retry settings.
     *
     * @param count retry count
     * @param delay retry delay
     */
    public final void setRetryPolicy(int count, int delay) {
        this.retryCount = count;
        this.retryDelay = delay;
    }

    /**
     * Fetches a dynamic SSO token for the given forum.
     * <p>
     * Flow:
     * 1. Unless forceRefresh is set, return a cached token if there is one
     * 2. Build the SSO server URL with the forum ID
     * 3. Send the request with get() or post() depending on the call method
     * 4. Parse the "dynamic_token" field of the response
     * 5. If a token was found, cache it via CacheManager
     * 6. Notify the listener with the token, or an error message on failure
     *
     * @param fid          forum ID to fetch the token for
     * @param forceRefresh whether to skip the cached token
     * @param listener     callback for the token result
     */
    public final void fetchDynamicToken(final int fid, boolean forceRefresh,
                                        TokenListener listener) {
        // The listener is stored before the early return, so a later response reports to the
        // newest caller.
        this.listener = listener;

        // Early return: nothing to do if context is null or forumId is invalid
        if (context == null || fid <= 0) {
            // No callback fires on this path, so a caller waiting on the listener gets no answer
            // for a null context or a fid of 0 or less.
            return;
        }

        // Return a cached token unless a refresh is forced
        if (!forceRefresh && listener != null) {
            String cachedToken = CacheManager.getDynamicToken(fid);
            if (!StringUtil.isEmpty(cachedToken)) {
                // The third argument marks the token as coming from the cache, and the error
                // message is empty.
                listener.onTokenResult(true, cachedToken, true, "");
                return;
            }
        }

        String url = "https://sso.forumapp.example/api/sso/dynamic_token/create"
                + "?fid=" + fid;
        // The fid is appended before buildUrl runs, so the common parameters are added after it.
        url = CommonUrlParams.buildUrl(context, url);

        HttpRequester requester = new HttpRequester(context);
        requester.setEnabled(true);

        // Both branches parse the response the same way and differ only in the HTTP verb, so a
        // change to one should be made to the other as well.
        if (callMethod == CallMethod.ASNC) {
            requester.get(url, new ResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    ApiResponse response = ApiResponse.parse(object);

                    String dynamicToken = "";
                    if (response == null) {
                        // With no parsable response, the network block dialog may be shown and the
                        // token stays empty.
                        new NetworkBlockDialog(context).showIfBlocked(true);
                    } else {
                        JsonConfig config = new JsonConfig(response.getData());
                        dynamicToken = config.getString("dynamic_token", "");
                    }

                    String errorMessage = "";
                    if (!StringUtil.isEmpty(dynamicToken)) {
                        // Only a non-empty token is cached, so a failure never overwrites a good
                        // cached value.
                        CacheManager.storeDynamicToken(fid, dynamicToken);
                    } else {
                        // The error text takes the server's code and message when there is a
                        // response, and "NoResponse"/"null" when there is none.
                        errorMessage = (response != null)
                                ? context.getResources().getString(
                                R.string.tk_api_error_param, "dynamic_token",
                                String.valueOf(response.getErrorCode()),
                                response.getMessage())
                                : context.getResources().getString(
                                R.string.tk_api_error_param, "dynamic_token",
                                "NoResponse", "null");
                    }

                    if (DynamicTokenFetcher.this.listener != null) {
                        // A freshly fetched result always passes false for the from-cache flag.
                        DynamicTokenFetcher.this.listener.onTokenResult(
                                !StringUtil.isEmpty(dynamicToken),
                                dynamicToken, false, errorMessage);
                    }
                }
            });
        } else {
            requester.post(url, new ResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    ApiResponse response = ApiResponse.parse(object);

                    String dynamicToken = "";
                    if (response == null) {
                        new NetworkBlockDialog(context).showIfBlocked(true);
                    } else {
                        JsonConfig config = new JsonConfig(response.getData());
                        dynamicToken = config.getString("dynamic_token", "");
                    }

                    String errorMessage = "";
                    if (!StringUtil.isEmpty(dynamicToken)) {
                        CacheManager.storeDynamicToken(fid, dynamicToken);
                    } else {
                        errorMessage = (response != null)
                                ? context.getResources().getString(
                                R.string.tk_api_error_param, "dynamic_token",
                                String.valueOf(response.getErrorCode()),
                                response.getMessage())
                                : context.getResources().getString(
                                R.string.tk_api_error_param, "dynamic_token",
                                "NoResponse", "null");
                    }

                    if (DynamicTokenFetcher.this.listener != null) {
                        DynamicTokenFetcher.this.listener.onTokenResult(
                                !StringUtil.isEmpty(dynamicToken),
                                dynamicToken, false, errorMessage);
                    }
                }
            });
        }
    }
}
