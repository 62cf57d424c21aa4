/*
 * Callback for a user list result, typed as a BaseCallback.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.UserListResult;

public interface UserListCallback extends BaseCallback {
    void onResult(UserListResult result);
}
