/*
 * Receives a loaded page of users; FollowListLoader can pass null for LIKES_LIST.
 */
package com.syledor.tapatalkpro.follow;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

public interface UsersCallback {
    void onUsersLoaded(ArrayList<UserBean> users);
}
