/*
 * Sends a follow request over HTTP and reports the server's answer to a FollowResultListener.
 * followUser takes the ids from a UserBean and calls sendFollowRequest, which logs a tracker
 * event, builds the URL with ApiUrls and issues a GET. The response goes to FollowResponseHandler,
 * which passes the raw result back into onFollowResponse. The listener is kept in a field because
 * that static method reads it from the request when the answer arrives.
 */
package com.syledor.tapatalkpro.action.follow;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.NetworkUtils;
import com.vbulletin.build_890.R;

public final class FollowRequest {
    /**
     * Package-private so onFollowResponse can read it. Each send replaces it, so a reused instance
     * reports only to the latest listener.
     */
    FollowResultListener listener;
    private Context context;

    public FollowRequest(Context context) {
        this.context = context.getApplicationContext() != null ?
                context.getApplicationContext() : context;
    }

    /**
     * Parses the raw response. A null parse reports failure with an empty message; otherwise the
     * parsed success flag and message are passed on. Nothing happens when there is no listener.
     */
    static void onFollowResponse(FollowRequest request, Object o) {
        if (request.listener != null) {
            ApiResponse response = ApiResponse.parse(o);
            if (response == null) {
                request.listener.onResult(false, "");
            } else {
                boolean result = response.isSuccess();
                String msg = response.getMessage();
                request.listener.onResult(result, msg);
            }
        }
    }

    public final void followUser(String tapatalkForumId, UserBean userBean, boolean isAuto,
                                 FollowResultListener listener) {
        TapatalkTracker.getInstance();
        TapatalkTracker.logSimpleEvent("New Follow", TapatalkTracker.TrackerType.ALL);
        // The listener is passed on to receive the result; the isAuto argument is unused.
        this.listener = listener;
        // The ids are turned into strings, so a 0 id is sent as "0", not as empty, and passes the
        // empty check below. The account token is passed as the forum user, and forumAuid is 0.
        sendFollowRequest(tapatalkForumId, String.valueOf(userBean.getFuid()), String.valueOf(userBean.getAuid()), userBean.getForumUsername(), 0, AccountManager.getInstance().getToken(), false, listener);
    }

    public final void sendFollowRequest(String forumId, String fuid, String auid, String fusername,
                                        int forumAuid, String forumUser,
                                        boolean isAutoFollow, FollowResultListener listener) {
        // Logs a tracker event named for either an auto or a manual follow.
        if (isAutoFollow) {
            TapatalkTracker.getInstance();
            TapatalkTracker.logSimpleEvent("New Auto_Follow", TapatalkTracker.TrackerType.ALL);
        } else {
            TapatalkTracker.getInstance();
            TapatalkTracker.logSimpleEvent("New Follow", TapatalkTracker.TrackerType.ALL);
        }
        this.listener = listener;
        // Needs either an auid or both a forum id and a fuid. Otherwise it returns before any
        // request is made, and the listener is never called.
        if (StringUtil.isEmpty(auid) &&
                (StringUtil.isEmpty(forumId)
                        || StringUtil.isEmpty(fuid))) {
            return;
        }
        String url = ApiUrls.getAddFollowUrl(context, forumId, fuid, auid, fusername,
                forumAuid, forumUser, isAutoFollow);
        // When offline, a toast is shown and no request is made, so the listener again gets no
        // result.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context,
                    context.getString(R.string.not_connection_error_string),
                    Toast.LENGTH_LONG).show();
        } else {
            HttpRequester httpRequester =
                    new HttpRequester(this.context);
            // The handler keeps this request, so the listener is read when the response arrives,
            // not when the request is sent.
            httpRequester.get(url, new FollowResponseHandler(this));
        }
    }
}
