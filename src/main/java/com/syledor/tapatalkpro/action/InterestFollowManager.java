/*
 * Builds a follow or unfollow URL for one interest tag and sends it through ApiRequestHelper with
 * no callback. Both operations share send and differ only in the endpoint.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;

/**
 * Tells the directory that the signed-in account follows or no longer follows an interest tag;
 * the screen has already changed its local copy, so the reply is not waited for.
 */
public final class InterestFollowManager {

    private final Context context;

    public InterestFollowManager(Context context) {
        this.context = context;
    }

    public void followInterest(InterestTag tag) {
        send("https://apis.forumhub.example/api/interest/follow", tag.getTag());
    }

    public void unfollowInterest(String tag) {
        send("https://apis.forumhub.example/api/interest/unfollow", tag);
    }

    private void send(String url, String tag) {
        // The tag goes through StringUtil.encode and is appended as one more query parameter after
        // those that buildUrl adds.
        ApiRequestHelper.request(context, CommonUrlParams.buildUrl(context, url) + "&tag=" + StringUtil.encode(tag));
    }
}
