/*
 * Follows every user on a user card in one tap. It joins the card's user ids and sends a single
 * follow request. Right after that call, and not from its callback, it marks each user as
 * followed, hides the select-all button and refreshes the card's list. An empty id string sends
 * nothing and leaves the UI unchanged.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.action.FollowService;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtil;

final class FollowAllClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        String userIds = StringUtil.joinUserIds(holder.users);
        if (!StringUtil.isEmpty(userIds)) {
            new FollowService(holder.context).followUsers(userIds, new FollowAllCallback(this));
            for (UserBean user : holder.users) {
                user.setIsFollowing(true);
            }
            holder.selectAllButton.setVisibility(View.GONE);
            holder.adapter.notifyDataSetChanged();
        }
    }

    FollowAllClickListener(UserCardViewHolder holder) {
        this.holder = holder;
    }

    final UserCardViewHolder holder;
}
