/*
 * Serialises a forum account's followed-user list through CacheDirs and reads it back, one file
 * per forum address and user id.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.CacheDirs;

import java.util.ArrayList;
import java.util.List;

/**
 * The people a forum account follows, kept on the device per forum address and forum user id, so
 * a chat search shows them at once the next time.
 */
public final class ForumUserCache {
    private final Context context;

    public ForumUserCache(Context context) {
        // Holding the application context keeps a cache owned by a screen from keeping that
        // Activity alive.
        this.context = context.getApplicationContext();
    }

    /** Tells the callback the people kept for the forum account; null when none are kept. */
    @SuppressWarnings("unchecked")
    public void loadUsers(Context context, ForumUserCallback callback, String forumUrl, String forumUserId) {
        Object kept = CacheDirs.readObject(path(forumUrl, forumUserId));
        // Runs synchronously: the callback fires before loadUsers returns, and an empty stored
        // list is reported as null, the same as no list.
        callback.onUsersLoaded(kept instanceof List && !((List<?>) kept).isEmpty() ? (List<UserBean>) kept : null);
    }

    public void cacheUsers(List<UserBean> users, String forumUrl, String forumUserId) {
        CacheDirs.writeObject(path(forumUrl, forumUserId), new ArrayList<UserBean>(users));
    }

    private String path(String forumUrl, String forumUserId) {
        // Non-alphanumeric characters become underscores, e.g. address a.b/c and user 7 give
        // forumusersa_b_c_7 in the cache directory.
        return CacheDirs.getCacheDir(context) + "/forumusers" + forumUrl.replaceAll("[^A-Za-z0-9]", "_") + "_" + forumUserId;
    }
}
