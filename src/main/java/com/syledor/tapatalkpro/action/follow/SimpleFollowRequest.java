/*
 * Sends an unfollow request. It builds the remove-follow URL with ApiUrls and issues a GET;
 * SimpleFollowResponseHandler passes the raw result to onSimpleFollowResponse, which reports
 * success and message to the stored listener. The flow matches FollowRequest but logs no tracker
 * events.
 */
package com.syledor.tapatalkpro.action.follow;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.NetworkUtils;
import com.vbulletin.build_890.R;

public final class SimpleFollowRequest {
    /**
     * Read by the static response method; each send replaces it.
     */
    SimpleFollowResultListener listener;
    private Context context;

    public SimpleFollowRequest(Context context) {
        this.context = context.getApplicationContext() != null ?
                context.getApplicationContext() : context;
    }

    /**
     * A null parse reports failure with an empty message. When there is no listener, the response
     * is dropped.
     */
    static void onSimpleFollowResponse(SimpleFollowRequest sendRe,
                                       Object o) {
        if (sendRe.listener != null) {
            ApiResponse response = ApiResponse.parse(o);
            if (response == null) {
                sendRe.listener.onResult(false, "");
            } else {
                boolean result = response.isSuccess();
                String msg = response.getMessage();
                sendRe.listener.onResult(result, msg);
            }
        }
    }

    public final void sendSimpleFollowRequest(String tapatalkForumId, String fuid, String auid,
                                                   SimpleFollowResultListener listener) {
        this.listener = listener;
        // Needs either an auid or both a forum id and a fuid. Otherwise it returns with no request
        // and no callback.
        if (StringUtil.isEmpty(auid) &&
                (StringUtil.isEmpty(tapatalkForumId)
                        || StringUtil.isEmpty(fuid))) {
            return;
        }
        String url = ApiUrls.getRemoveFollowUrl(context, tapatalkForumId, fuid, auid);
        // When offline, a toast is shown and the listener is never called.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context,
                    this.context.getString(R.string.not_connection_error_string),
                    Toast.LENGTH_LONG).show();
        } else {
            HttpRequester httpRequester =
                    new HttpRequester(this.context);
            httpRequester.get(url, new SimpleFollowResponseHandler(this));
        }
    }
}
