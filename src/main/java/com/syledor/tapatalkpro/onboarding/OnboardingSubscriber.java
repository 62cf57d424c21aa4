/*
 * Syncs followed forums between local storage and the server. uploadFollowedForums sends them as
 * JSON, and followLocalForums saves the cached onboarding forums through ForumManager.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;

import java.util.ArrayList;

// uploading followed forums.
public final class OnboardingSubscriber {
    public static String emailMatchUserFeed = "feed_email_match_user";

    public static void uploadFollowedForums(Context context) {
        ForumManager manager = new ForumManager();
        ArrayList<TapatalkForum> forums = manager.getForumList(context);

        // Cached onboarding forums go first, ahead of ForumManager's list; nothing is sent when
        // both are empty.
        forums.addAll(0, TapatalkForumManager.getInstance().loadForums(context));

        if (forums.size() == 0) {
            return;
        }

        String jsonData = StringUtil.toJson(forums);
        // Common params are added first, so the data is appended with "&". The JSON is
        // URL-encoded here.
        String url = "https://sso.forumapp.example/api/onboarding/subscribe";

        url = CommonUrlParams.buildUrl(context, url);

        if (!StringUtil.isEmpty(jsonData)) {
            url += "&data=" + Uri.encode(jsonData);
        }
        ApiRequestHelper.request(context, url);
    }

    /**
     * Saves each cached onboarding forum through ForumManager; an empty cache returns early.
     */
    public static void followLocalForums(Context context) {
        ArrayList<TapatalkForum> forums = TapatalkForumManager.getInstance().loadForums(context);
        if (forums.size() == 0) {
            return;
        }

        new ForumManager();
        for (TapatalkForum forum : forums) {
            ForumManager.saveForum(forum);
        }
    }
}
