/*
 * Sends an HTTP DELETE to the user photos endpoint and serves as its own response callback,
 * handing a successful result to ApiResponse.parse. It keeps the application context when one is
 * available, and uses it to build both the URL and the requester.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class UserPhotosRequest extends ResponseCallback {
    private UserPhotosCallback callback;
    private Context context;
    private HttpRequester httpClient;

    public UserPhotosRequest(Context context) {
        Context ctx = context.getApplicationContext();
        if (ctx == null) {
            ctx = context;
        }
        this.context = ctx;
        this.httpClient = new HttpRequester(this.context);
    }

    @Override
    public final void onSuccess(Object result) {
        ApiResponse.parse(result);
    }

    /**
     * photo_id is appended only for a non-empty albumId. The given callback is stored, but the
     * reply goes to this object's onSuccess.
     */
    public final void requestPhotos(String albumId, UserPhotosCallback _callback) {
        this.callback = _callback;
        String url = CommonUrlParams.buildUrl(this.context, "http://apis.forumapp.example/api/user/photos");
        if (!StringUtil.isEmpty(albumId)) {
            url = url + "&photo_id=" + albumId;
        }
        this.httpClient.delete(url, this);
    }
}
