/*
 * Reduces the user-lookup reply to null, true or false in parseResponse. onSuccess then turns that
 * value into the two flags passed to the checker's current callback, and does nothing when no
 * callback is set.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONObject;

final class SilentUserResponseCallback extends ResponseCallback {
    final SilentUserChecker checker;

    SilentUserResponseCallback(SilentUserChecker silentuserchecker) {
        checker = silentuserchecker;
    }

    @Override
    public final void onSuccess(Object result) {
        // hasUser starts true and is cleared for a null or false result, so it is true only when a
        // user was found; hasResult is false only for null.
        boolean flag = true;
        if (checker.callback != null) {
            SilentUserCallback silentusercallback = checker.callback;
            if ((result == null) || !((Boolean)result).booleanValue()) {
                flag = false;
            }
            silentusercallback.onSilentUserChecked(result != null, flag);
        }
    }

    // Returns null on a failed request, otherwise whether a silent user exists
    @Override
    public final Object parseResponse(Object response) {
        ApiResponse apiResponse = ApiResponse.parse(response);
        if (apiResponse != null && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            if (data != null && data.optJSONObject("existing_silent_user") != null) {
                // The found user's record is saved through AccountManager while parsing, before
                // any callback runs.
                AccountManager.getInstance().saveAuInfo(data.optJSONObject("existing_silent_user"), true);
                return Boolean.valueOf(true);
            }
            // A successful reply without that object still counts as an answer, meaning no user
            // was found.
            return Boolean.valueOf(false);
        } else {
            return null;
        }
    }
}
