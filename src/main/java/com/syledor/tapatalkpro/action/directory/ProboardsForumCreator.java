/*
 * Starts forum creation with one GET request carrying only the common URL parameters. The
 * resulting link, or an empty string on failure, arrives later through the LinkCallback via
 * ProboardsCreateCallback.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;
import android.support.annotation.NonNull;

import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;

public final class ProboardsForumCreator {
    private Context context;

    public ProboardsForumCreator(Context context) {
        this.context = context;
    }

    public final void createForum(@NonNull LinkCallback callback) {
        String url = CommonUrlParams.buildUrl(context, "https://apis.forumapp.example/api/v2/proboards/forum/create");
        HttpRequester requester = new HttpRequester(context);
        requester.get(url, new ProboardsCreateCallback(this, callback));
    }
}
