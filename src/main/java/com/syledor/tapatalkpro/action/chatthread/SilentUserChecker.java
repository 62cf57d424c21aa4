/*
 * Looks up a silent user by forum id and user id with a GET request, and reports the answer
 * through the stored callback.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class SilentUserChecker {
    SilentUserCallback callback;

    public final void retrieveUser(int fid, String uid, SilentUserCallback silentUserCallback) {
        // SilentUserResponseCallback reads this field when the reply arrives, so a second call
        // made before the first reply replaces the callback for both replies.
        callback = silentUserCallback;
        TapatalkApp app = TapatalkApp.getInstance();
        StringBuilder stringbuilder = new StringBuilder(CommonUrlParams.buildUrl(app, "https://api.forumhub.example/api/user/retrieve"));
        stringbuilder.append("&fid=").append(fid);
        stringbuilder.append("&uid=").append(uid);
        String url = stringbuilder.toString();
        (new HttpRequester(app)).get(url, new SilentUserResponseCallback(this));
    }
}
