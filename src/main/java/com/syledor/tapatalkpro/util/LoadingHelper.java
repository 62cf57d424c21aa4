/*
 * Stamps each user of a page with the forum's id and name and hands the page to a
 * UserListCallback. It calls onLoadStarted before the stamping and onLoadSuccess after it, both on
 * the caller's thread. The constructor reads only the ForumStatus.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Prepares a page of a forum's users for a list: each user is tied to the forum the page came from
 * (its id and name, which the rows and the profiles they open read) before the page is handed on.
 */
public class LoadingHelper {
    private final ForumStatus forumStatus;

    public LoadingHelper(Activity activity, ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    /**
     * onLoadStarted gets the same list object, so anything it keeps will see the stamped values
     * once the loop runs. With a null forum the users pass through unchanged, and an empty list
     * still gets both callbacks.
     */
    public void load(List<UserBean> users, UserListCallback callback) {
        callback.onLoadStarted(users);
        if (forumStatus != null) {
            for (UserBean user : users) {
                user.setFid(forumStatus.getId());
                user.setForumName(forumStatus.tapatalkForum.getName());
            }
        }
        callback.onLoadSuccess(users);
    }
}
