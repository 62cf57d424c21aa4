/*
 * Receives a forum user, the loaded user list, whether more can be loaded, and an error message.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumUser;

import java.util.ArrayList;

public interface ForumUserListCallback extends ActionMarker {
    void onUsersLoaded(ForumUser user, ArrayList userBeanList, boolean canLoadMore, String errorMsg);
}
