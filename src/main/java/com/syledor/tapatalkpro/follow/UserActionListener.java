/*
 * Receives taps from user rows; UserViewHolder passes the UserBean of the row that was tapped.
 */
package com.syledor.tapatalkpro.follow;

import android.view.View;

import com.syledor.tapatalkpro.bean.UserBean;

public interface UserActionListener {
    public void onItemClick(UserBean userBean, View view, int position);
    public void onAvatarClick(UserBean user);
    public void onFollowClick(UserBean user, boolean isFollow);
}
