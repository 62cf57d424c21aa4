package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.action.follow.FollowRequest;
import com.syledor.tapatalkpro.action.follow.SimpleFollowRequest;
import com.syledor.tapatalkpro.bean.UserBean;

/**
 * Toggles following for a user. The local flag flips before the request is sent, so the button
 * changes at once without waiting for the server.
 */
final class UserFollowClickListener implements android.view.View.OnClickListener {
  final PersonViewHolder holder;
  final UserCardViewHolder feed;

  UserFollowClickListener(PersonViewHolder holder, UserCardViewHolder feed) {
    this.holder = holder;
    this.feed = feed;
  }

  @Override
  public final void onClick(View view) {
    final int position = this.holder.getAdapterPosition();
    if (RecyclerView.NO_POSITION != position) {
      final UserBean bean = this.holder.feed.users.get(position);
      if (bean.isFollowing()) {
        bean.setIsFollowing(false);
        // Ids are turned into strings by concatenating them with "".
        new SimpleFollowRequest(this.holder.feed.context).sendSimpleFollowRequest("" + bean.getFid(), "" + bean.getFuid(), "" + bean.getAuid(), new UnfollowCallback(this));
      } else {
        bean.setIsFollowing(true);
        new FollowRequest(this.holder.feed.context).sendFollowRequest("" + bean.getFid(), "" + bean.getFuid(), "" + bean.getAuid(), bean.getForumUsername(), 0, "", false, new FollowCallback(this));
      }
      // Rebinds the whole row so that the follow button shows the flipped state.
      this.holder.feed.adapter.notifyDataSetChanged();
    }
  }
}
