/*
 * Receives users keyed by their au_id string, or null when none were fetched.
 */
package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.Map;

public interface UserMapCallback
{
    void onUsersLoaded(final Map<String, UserBean> users);
}
