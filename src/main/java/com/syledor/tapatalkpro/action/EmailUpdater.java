/*
 * Sends a new email address to the account service as a POST with common and user parameters, and
 * reports whether the server accepted it. The callback is kept in a field and read only when the
 * response arrives. A second call on the same instance before the first response therefore sends
 * both results to the newer callback. A null context or an empty email returns without calling
 * back.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.util.HashMap;

public final class EmailUpdater {

    private Context context;
    BooleanCallback callback;

    public EmailUpdater(Context context) {
        this.context = context;
    }

    public final void updateEmail(String email, final BooleanCallback callback) {
        if (context == null || StringUtil.isEmpty(email)) {
            return;
        }

        this.callback = callback;

        final HashMap<String,Object> params = ApiParamsFactory.getInstance(context)
                .add("email",email)
                .addCommonParams().addUserParams().build();

        HttpRequester requester = new HttpRequester(context);
        requester.post("https://api.forum-service.example/api/silent_user/email/update", params, new ResponseCallback() {
            @Override
            public final void onSuccess(Object response) {

                if (EmailUpdater.this.callback != null) {
                    ApiResponse apiResponse = ApiResponse.parse(response);
                    // False covers both a response that did not parse and one that parsed but is
                    // not marked successful.
                    EmailUpdater.this.callback.onResult(apiResponse != null && apiResponse.isSuccess());
                }
            }
        });
    }
}
