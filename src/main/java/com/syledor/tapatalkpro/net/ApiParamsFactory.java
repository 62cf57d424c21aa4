/*
 * Collects one directory call's POST params in a single map. getInstance gives a fresh builder,
 * and each add method puts keys into it and returns the builder for chaining. build and toMap hand
 * back that same map. A key written twice keeps its last value, so a call's own add after withAuth
 * can override a common param.
 */
package com.syledor.tapatalkpro.net;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * Builds the POST params of a directory API call: the app and device params every call sends, the
 * signed-in account's params, and the call's own values.
 */
public final class ApiParamsFactory {

    private final Context context;
    /**
     * Shared by every add and returned as is by build, so puts made after build show in the map
     * already handed out.
     */
    private final HashMap<String, Object> params = new HashMap<>();

    private ApiParamsFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A new, empty builder for one call. */
    public static ApiParamsFactory getInstance(Context context) {
        return new ApiParamsFactory(context);
    }

    public ApiParamsFactory add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /** Which app and device is asking, the same values CommonUrlParams puts in query strings. */
    public ApiParamsFactory addCommonParams() {
        params.put("app_type", "android");
        // When getVersionCode gives -1, no version key is sent at all.
        int version = StringUtil.getVersionCode();
        if (version != -1) {
            params.put("version", version);
        }
        params.put("app_id", CommonUrlParams.appId);
        params.put("app_key", CommonUrlParams.appKey);
        params.put("locale", StringUtil.getLocale(context));
        // Raw offset in seconds, without daylight saving: UTC+2 gives 7200000 ms, sent as 7200.
        params.put("timezone", TimeZone.getDefault().getRawOffset() / 1000);
        params.put("device_id", StringUtil.getDeviceId(context));
        params.put("device_type", StringUtil.getDeviceType());
        return this;
    }

    /** The signed-in account, if any; without one the call goes out anonymous. */
    public ApiParamsFactory addUserParams() {
        AccountManager account = AccountManager.getInstance();
        // au_id and token are always put together or not at all.
        if (account.isLoggedIn()) {
            params.put("au_id", account.getAuId());
            params.put("token", account.getToken());
        }
        return this;
    }

    public HashMap<String, Object> build() {
        return params;
    }

    /** The app's and the signed-in account's params (addCommonParams, addUserParams). */
    public ApiParamsFactory withAuth() {
        return addCommonParams().addUserParams();
    }

    /** Only the app's params, for a call that must not name an account. */
    public ApiParamsFactory withoutAuth() {
        return addCommonParams();
    }

    public HashMap<String, Object> toMap() {
        return build();
    }
}
