package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Receives search results tagged with the query string that produced them.
 */
public interface UserSearchCallback {
    void onUsersFound(String keyword, List<UserBean> users);
}
