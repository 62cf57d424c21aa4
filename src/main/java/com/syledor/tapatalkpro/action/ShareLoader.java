/*
 * Requests a share's cloud file list with a GET request built from the common URL params plus a
 * share_id argument. The loader acts as its own callback and parses the reply into an ApiResponse.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class ShareLoader extends ResponseCallback {
    private Context context;

    private HttpRequester client;
    private ShareListener listener;

    public ShareLoader(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Prefers the application context so the client is not bound to the caller's Activity; the
        // given context is used only when that is null.
        this.context = applicationContext != null ? applicationContext : context;

        client = new HttpRequester(this.context);
    }

    @Override
    public final void onSuccess(Object response) {
        ApiResponse apiResponse = ApiResponse.parse(response);
    }

    public final void loadSharedFiles(String shareId, ShareListener l) {
        this.listener = l;

        // shareId is appended unencoded.
        String targetUrl = CommonUrlParams.buildUrl(context, "http://service.example/api/cloud/files") + "&share_id=" + shareId;
        client.get(targetUrl, this);
    }
}
