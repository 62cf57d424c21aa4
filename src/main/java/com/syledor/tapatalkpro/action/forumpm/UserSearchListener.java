/*
 * From UserSearchTask, users is always a list, empty on failure; error is null on success.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Told the members a forum found for a name typed as a recipient, or why it found none.
 */
public interface UserSearchListener {
    void onUsersLoaded(List<UserBean> users, String keyword, String error);
}
