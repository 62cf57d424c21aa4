/*
 * Receives one online-users reply: the error message, the member count and the parsed users.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

public interface OnlineUsersListener {
    void onOnlineUsersLoaded (String errorMsg, int count, List<UserBean> list);
}
