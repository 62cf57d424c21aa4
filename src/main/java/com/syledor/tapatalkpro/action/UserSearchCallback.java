/*
 * Receives the user search results together with the username that was searched.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.UserSearchResult;

import java.util.List;

public interface UserSearchCallback {
    void onUsersFound(List<UserSearchResult> users, String username);
}
