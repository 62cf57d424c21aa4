/*
 * Follows users automatically when the user's settings allow it. Each method first asks
 * FollowCache whether the target is already stored as followed and skips them if so. It then
 * checks the settings and sends a FollowRequest marked as an auto-follow, with no result listener.
 * Neither method writes to FollowCache.
 */
package com.syledor.tapatalkpro.action.follow;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.chat.AutoFollowSettingsFragment;
import com.syledor.tapatalkpro.util.StringUtil;

public final class LikeAutoFollow {


    /**
     * Auto-follows a user who is not cached as followed yet, if the public profile settings allow it
     */
    public static void autoFollowOnProfile(Context context, ForumStatus forumStatus,
                                           String fuid, String fUserName, String auid,
                                           boolean isTapaUser, FollowCallback followCallback) {
        Context baseContext = context.getApplicationContext() != null
                ? context.getApplicationContext()
                : context;

        // Starts as true and is cleared only on a cache miss. isTapaUser decides which cache is
        // checked: the auid file for app members, or the forum file keyed by fuid.
        boolean alreadyFollowed = true;
        if (isTapaUser) {
            int cacheKey = StringUtil.toInt(auid);
            if (!FollowCache.isTapaUserCached(baseContext, cacheKey)) {
                alreadyFollowed = false;
            }
        } else {
            int cacheKey = StringUtil.toInt(fuid);
            if (!FollowCache.isForumUserCached(baseContext, forumStatus, cacheKey)) {
                alreadyFollowed = false;
            }
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(baseContext);
        // The public profile setting is on by default when never set, but the per-forum flag is
        // off by default, so each forum must be enabled explicitly.
        boolean publicProfileEnabled = sharedPref.getBoolean("public_profile_enabled", true);

        // The per-forum key appends the forum's id to "setting_public_profile_forum"; for example,
        // id 42 reads "setting_public_profile_forum42".
        if (!alreadyFollowed && publicProfileEnabled && sharedPref.getBoolean("setting_public_profile_forum"
                + forumStatus.tapatalkForum.getId(), false)) {
            FollowRequest followRequest = new FollowRequest(baseContext);
            // Passes the forum user id as forumAuid and the account token as the forum user. The
            // null listener means the result is not reported to anyone.
            followRequest.sendFollowRequest(forumStatus.getForumId(), fuid, auid, fUserName,
                    StringUtil.toInt(forumStatus.getUserId()),
                    AccountManager.getInstance().getToken(), true, null);

            // Runs as soon as sendFollowRequest returns, without waiting for the response handler,
            // and only when the checks above let a request be attempted.
            if (followCallback != null) {
                followCallback.onComplete();
            }
        }
    }


    /**
     * Auto-follows a user whose post was liked, if not cached as followed yet and enabled in the social settings
     */
    public static void autoFollowOnLike(Context context, String auid, String fUserName,
                                        FollowCallback followCallback) {
        Context baseContext = context.getApplicationContext() != null
                ? context.getApplicationContext()
                : context;

        boolean alreadyFollowed = true;
        // Only the app-member cache is checked, keyed by auid.
        int cacheKey = StringUtil.toInt(auid);
        if (!FollowCache.isTapaUserCached(baseContext, cacheKey)) {
            alreadyFollowed = false;
        }

        // The like-based setting is read through AutoFollowSettingsFragment.readAutoFollowFlag
        // under its own key.
        boolean settingEnabled = AutoFollowSettingsFragment.readAutoFollowFlag(baseContext,
                "social_setting_auto_follow_when_liked_posts");

        if (!alreadyFollowed && settingEnabled) {
            FollowRequest followRequest = new FollowRequest(baseContext);
            // With an empty forum id, sendFollowRequest makes a request only when auid is
            // non-empty.
            followRequest.sendFollowRequest("", auid, auid, fUserName, 0,
                    AccountManager.getInstance().getToken(), true, null);
        }
    }



}
