/*
 * Builds the branding-info URL with the common parameters, unsigned, and appends the rebranding
 * id. It sends the request with a ConfigResponseHandler, which reads this fetcher's context when
 * saving the colour and then calls the callback.
 */
package com.syledor.tapatalkpro.byo;

import android.content.Context;

import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tools.http.CommonUrlParams;

/**
 * Fetches the branding config for a rebranding_id.
 */

public final class RebrandingConfigFetcher {
    Context context;

    public RebrandingConfigFetcher(Context context) {
        this.context = context;
    }

    public final void fetchConfig(String rebrandingId, BrandingCallback callback) {
        boolean sign = false;
        String url = CommonUrlParams.buildUrl(context, "https://apis.platform.example/api/forum/byo/info", false, sign);
        // The id is appended as given; a null id becomes the text "null" through string
        // concatenation.
        String postfix = "&rebranding_id=" + rebrandingId;
        url+=postfix;
        ApiRequestHelper.requestWithCallback(context, url, new ConfigResponseHandler(this, callback));
    }
}
