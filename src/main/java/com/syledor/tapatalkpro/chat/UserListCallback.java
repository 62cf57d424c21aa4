/*
 * Callback receiving a loaded list of users along with its key.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

public interface UserListCallback {

    public void onUsersLoaded(String key, List<UserBean> users);

}
