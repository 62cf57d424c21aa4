/*
 * Receives a loaded user list; FollowManager passes null when a request fails.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

public interface FollowListCallback {

    void onUsersLoaded(ArrayList<UserBean> userBeen);
}
