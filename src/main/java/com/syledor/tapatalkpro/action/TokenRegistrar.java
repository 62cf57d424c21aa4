/*
 * Registers a push token and user id by sending a GET whose response is ignored, so callers get no
 * result or error back.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class TokenRegistrar {
    private Context context;

    public TokenRegistrar(Context context) {
        this.context = context;
    }

    public final void registerToken(String token, String uid) {
        String url = CommonUrlParams.buildUrl(this.context, "https://log2.forumapp.example/register_token_rb.php", true, false);
        // A null or empty uid is sent as "0".
        url = CommonUrlParams.appendQueryParts(url, new String[]{"token=" + token, "aid=428", "uid=" + (StringUtil.isEmpty(uid) ? "0" : uid), ""});
        new HttpRequester(this.context).get(url, new ResponseCallback() {
            public final void onSuccess(Object object) {
            }
        });
    }
}
