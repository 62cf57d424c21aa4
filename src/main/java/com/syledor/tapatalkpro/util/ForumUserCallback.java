/*
 * Callback through which ForumUserCache.loadUsers hands back its result, called on the caller's
 * thread before loadUsers returns.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Told the people kept for a forum account by {@link ForumUserCache}; null when none are kept.
 */
public interface ForumUserCallback {
    void onUsersLoaded(List<UserBean> users);
}
