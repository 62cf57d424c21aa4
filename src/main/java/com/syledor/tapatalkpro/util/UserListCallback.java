/*
 * Each method receives the whole list for its stage. No error method is declared, so a failed load
 * reaches no method here.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Receives a list of users from {@link LoadingHelper}: the users as they are when loading starts,
 * then the loaded ones, as the first page or as a further one.
 */
public interface UserListCallback {
    void onLoadStarted(List<UserBean> users);

    void onLoadSuccess(List<UserBean> users);

    void onLoadMore(List<UserBean> users);
}
