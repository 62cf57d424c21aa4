/*
 * Builds the parameter map for a signed-in call. build puts the account's au_id and token in first
 * and then the caller's extra map, so an extra key au_id or token replaces the account's value.
 * getParams returns the live map itself.
 */
package com.syledor.tools.http;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;

import java.util.HashMap;

/**
 * The fields a signed-in request to the directory's services carries: the account's au_id and
 * token, with the caller's own fields added.
 */
public final class ApiParams {

    private final HashMap<String, Object> params = new HashMap<>();

    private ApiParams() {
    }

    /** extra may be null. */
    public static ApiParams build(Context context, HashMap<String, ?> extra) {
        ApiParams apiParams = new ApiParams();
        AccountManager account = AccountManager.getInstance();
        apiParams.params.put("au_id", account.getAuId());
        apiParams.params.put("token", account.getToken());
        if (extra != null) {
            apiParams.params.putAll(extra);
        }
        return apiParams;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
