package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;

import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;

/**
 * Searches for subforums
 */
public final class SubforumSearcher
{

    private Context context;

    /**
     * Keeps the application context when one is available, falling back to the given context.
     */
    public SubforumSearcher(Context context)
    {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    /**
     * The key (encoded) and exclude (unencoded) values are appended to the URL, in that order, after the
     * common parameters.
     */
    public void searchSubforums(String key, String exclude, SubforumListener listener)
    {
        String url = CommonUrlParams.buildUrl(context, "https://apis.forumapp.example/search_sub_forum");
        url += "&key=" + Uri.encode(key);
        url += "&exclude_fids=" + exclude;
        HttpRequester requester = new HttpRequester(context);
        requester.get(url, new SubforumSearchCallback(this, listener, key));
    }

}
