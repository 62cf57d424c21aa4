/*
 * Sends a DELETE request to the user history endpoint, with the URL built from the common URL
 * params. The loader acts as its own response callback and parses the reply into an ApiResponse.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class HistoryLoader extends ResponseCallback {
    private Context context;

    private HttpRequester client;
    private HistoryListener listener;

    public HistoryLoader(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Uses the given context only when it has no application context; the application context
        // does not tie the loader to an Activity's lifetime.
        this.context = applicationContext != null ? applicationContext : context;

        client = new HttpRequester(this.context);
    }

    public final void loadHistory(HistoryListener l) {
        this.listener = l;

        String targetUrl = CommonUrlParams.buildUrl(context, "http://service.example/api/user/history");
        client.delete(targetUrl, this);
    }

    @Override
    public final void onSuccess(Object response) {
        ApiResponse apiResponse = ApiResponse.parse(response);
    }
}
